/*
 * Converts numbers between the producer's declared value class and text, using an optional
 * DecimalFormat pattern. When the first consumer is added, format and "particular value" settings
 * are read from the producer's sub-properties. A particular value is shown as a symbol and is
 * parsed back from a string made only of that symbol. setValue coerces incoming numbers to the
 * value class before the superclass stores them, while StringToObject and ObjectToString handle
 * text in both directions. formatLn, the width of the active pattern, is published as the "length"
 * property and sets how many symbols stand for the particular value.
 */
package fr.ralbetor.infobus.producers;

import fr.ralbetor.infobus.NumberImmediateAccess;

import java.text.DecimalFormat;
import java.util.Locale;

import javax.infobus.InvalidDataException;

public class NumberImmediateDataItem extends DefaultImmediateDataItem implements
		NumberImmediateAccess  {

	/**
	 * Supplies the localized texts for the error messages built in setValue and StringToObject.
	 */
	protected final static fr.ralbetor.java.util.DresourceBundle res = fr.ralbetor.java.util.DresourceBundle
			.getBundle(NumberImmediateDataItem.class);


	/**
	 * A null pattern clears both the format and its width. Otherwise an existing DecimalFormat is
	 * reused through applyPattern, so an instance handed to setFormat is changed in place.
	 */
	public void setFormatStr(String aval) {
		if (aval == null) {
			format = null;
			formatLn = 0;
		} else {
			if (format == null) {
				format = new DecimalFormat(aval);
			} else {
				format.applyPattern(aval);
			}
			formatLn = getFormatLn(aval);
		}
	}

	
	public void setFormat(java.text.DecimalFormat aval) {
		format = aval;
		if (aval == null)
			formatLn = 0;
		else {
			String s = aval.toPattern();
			formatLn = getFormatLn(s);
		}
	}

	public String getFormatStr() {
		if (format == null)
			return null;
		else
			return format.toPattern();
	}

	public java.text.DecimalFormat getFormat() {
		return format;
	}
	
	/**
	 * Settings are read only when this call brings the count to one consumer. A null symbol or
	 * flag keeps its default, but particularValueTab and particularValue are overwritten even when
	 * the producer returns null. Setting both of them is rejected with a runtime exception.
	 */
	public void addConsumer() {
		super.addConsumer();
		if (nbCons == 1) {
			java.lang.Character pv = (java.lang.Character) ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getSubPropertyValue("particularValueSymbol");
			if (pv != null)
				this.particularValueSymbol = pv;
			java.lang.Boolean fv = (java.lang.Boolean) ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getSubPropertyValue("particularValueFormatted");
			if (fv != null)
				this.particularValueFormatted = fv;
			String fmt = (java.lang.String) ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getSubPropertyValue("formatStr");
			if (fmt != null)
				this.setFormatStr(fmt);
			this.particularValueTab = (java.lang.Number) ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getSubPropertyValue("particularValueTab");
			this.particularValue = (java.lang.Number) ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getSubPropertyValue("particularValue");
			if (this.particularValueTab != null && this.particularValue != null)
				throw new fr.ralbetor.application.errtrace.AppliRuntimeException("Propriété :particularValueTab particularValue ne peuvent être définies simultannément");
		}
	}

	/**
	 * When the last consumer leaves, the format and particular value are cleared so the next first
	 * consumer reloads them from the producer.
	 */
	public void release() {
		if (nbCons == 1) {
			this.setFormatStr(null);
			this.particularValue = null;
		}
		super.release();
	}
	
	/**
	 * An empty pattern also yields a width of 0, so "length" then falls through to the superclass.
	 */
	public Object getProperty(String propName) {
		if (formatLn != 0)
			if ("length".equals(propName))
				return new Integer(formatLn);
		return super.getProperty(propName);
	}

	/**
	 * The format is updated before the event is forwarded, so listeners already see the new
	 * pattern.
	 */
	public void fireItemSubPropertyChanged(String sname, Object propval) {
		if ("formatStr".equals(sname))
			this.setFormatStr((String) propval);
		super.fireItemSubPropertyChanged(sname, propval);
	}

	/**
	 * Boolean value classes pass through unchanged. Every other value class needs obj to be a
	 * Number. For an integral value class, a Double or Float is first rounded to a Long, so 2.6
	 * becomes a Long before it is narrowed.
	 */
	public void setValue(Object obj) throws InvalidDataException {
		try {
			Class srcClass = ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getValueClass();
			if (!boolean.class.isAssignableFrom(srcClass)) {
				if (!java.lang.Boolean.class.isAssignableFrom(srcClass)) {
					Number nv = (Number) obj;
					if (!isFlottant(srcClass)) {
						if (nv instanceof Double)
							nv = new Long(fr.ralbetor.java.lang.DMath.round(nv
									.doubleValue()));
						else if (nv instanceof Float)
							nv = new Long(fr.ralbetor.java.lang.DMath.round(nv
									.floatValue()));
					}
					// convert the number to the producer's value type
					conversion: {
					// Tests the value class from double down to byte; the first match wraps nv in
					// that type and leaves the block. Narrowing keeps only the low bits, so 300
					// stored as a byte becomes 44. An unmatched class throws AppliException, which
					// is rethrown unchecked below.
					if (!double.class.isAssignableFrom(srcClass)) {
						if (!java.lang.Double.class.isAssignableFrom(srcClass)) {
							if (!float.class.isAssignableFrom(srcClass)) {
								if (!java.lang.Float.class
										.isAssignableFrom(srcClass)) {
									if (!int.class.isAssignableFrom(srcClass)) {
										if (!java.lang.Integer.class
												.isAssignableFrom(srcClass)) {
											if (!long.class
													.isAssignableFrom(srcClass)) {
												if (!java.lang.Long.class
														.isAssignableFrom(srcClass)) {
													if (!short.class
															.isAssignableFrom(srcClass)) {
														if (!java.lang.Short.class
																.isAssignableFrom(srcClass)) {
															if (!byte.class
																	.isAssignableFrom(srcClass)) {
																if (!java.lang.Byte.class
																		.isAssignableFrom(srcClass))
																	throw new fr.ralbetor.application.errtrace.AppliException(
																			res
																					.getString("item ")
																					+ prod
																							.getDataItemNameAbs()
																					+ " "
																					+ res
																							.getString("typeNonSupporte")
																					+ " "
																					+ srcClass
																							.getName());
															}
															if (!(nv instanceof java.lang.Byte))
																nv = new java.lang.Byte(
																		nv
																				.byteValue());
															break conversion;
														}
													}
													if (!(nv instanceof java.lang.Short))
														nv = new java.lang.Short(
																nv.shortValue());
													break conversion;
												}
											}
											if (!(nv instanceof java.lang.Long))
												nv = new java.lang.Long(nv
														.longValue());
											break conversion;
										}
									}
									if (!(nv instanceof java.lang.Integer))
										nv = new java.lang.Integer(nv
												.intValue());
									break conversion;
								}
							}
							if (!(nv instanceof java.lang.Float))
								nv = new java.lang.Float(nv.floatValue());
							break conversion;
						}
					}
					if (!(nv instanceof java.lang.Double))
						nv = new java.lang.Double(nv.doubleValue());
					}
					obj = nv;
				}
			}
			super.setValue(obj);
		} catch (fr.ralbetor.application.errtrace.AppliException ae) {
			throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae);
		}
	}

	/**
	 * A string made only of the symbol, for example "***" with the default '*', returns
	 * particularValue before any numeric parsing is done.
	 */
	protected Object StringToObject(String str, Locale localeclt)
			throws Exception {
		if(particularValue != null) {
			boolean isparticular = false;
			if(str.charAt(0) == particularValueSymbol.charValue()) {
				isparticular = true;
				for(int i = 1; i < str.length(); i++) {
					if(str.charAt(i) != particularValueSymbol.charValue()) {
						isparticular = false;
						break;
					}
				}
			}
			if(isparticular)
				return particularValue;
		}
		Class srcClass = ((fr.ralbetor.infobus.BeanDataItemProducer)prod).getValueClass();
		try {
			if (!boolean.class.isAssignableFrom(srcClass)) {
				if (!java.lang.Boolean.class
						.isAssignableFrom(srcClass)) {
					// Double and Long parse only '.', so text the format reads whole (grouping,
					// prefix, suffix) is taken as it reads it; otherwise the locale's decimal
					// separator is swapped for '.'. With no format, a comma is taken as the separator.
					if (format != null) {
						java.text.ParsePosition pos = new java.text.ParsePosition(0);
						Number n = format.parse(str, pos);
						char cbd = format.getDecimalFormatSymbols()
								.getDecimalSeparator();
						// With pattern "#,##0.00" and '.' as decimal separator, "1,234.50" is read
						// whole as 1234.5 and becomes "1234.5". If the parse stops early, only the
						// decimal separator is swapped.
						str = (n != null && pos.getIndex() == str.length()) ? n.toString() : str.replace(cbd, '.');
					} else
						str = str.replace(',', '.');
					
					// For an integral value class, text with a point, an exponent or NaN/Infinity
					// letters is parsed as Double, so the fraction survives for later rounding.
					// Other text goes to Long. A floating value class always gets a Double.
					boolean inputIsFloat = true;
					if (! isFlottant(srcClass))
						inputIsFloat = str.indexOf(".") != -1
								|| str.indexOf("N") != -1
								|| str.indexOf("I") != -1
								|| str.indexOf("e") != -1
								|| str.indexOf("E") != -1;
	
					if (inputIsFloat)
						return new java.lang.Double(str);
					return new java.lang.Long(str);
				}
			}
			// Boolean parsing never fails: it gives true only for "true" in any case, and false
			// otherwise.
			return new java.lang.Boolean(str);
		} catch (NumberFormatException nfe) {
			// The message carries the text after its separator rewrite, not the raw input.
			throw new fr.ralbetor.application.errtrace.AppliException(res
					.getString("donneeInvalide")
					+ str);
		}
	}

	/**
	 * Without a format, the particular value prints as a single symbol. With a format and the
	 * formatted flag set, the symbol is repeated formatLn times, so pattern "0000" shows "****".
	 * Non-floating numbers go through their decimal text into a long, so Integer 42 formats as 42.
	 */
	protected String ObjectToString(Object dst, Locale localeclt) {
			if (format == null) {
				if(this.particularValue != null && this.particularValue.equals(dst)) {
					return particularValueSymbol.toString();
				}
				return dst.toString();
			} else {
				StringBuffer buff = new StringBuffer(64);
				java.text.FieldPosition fp = new java.text.FieldPosition(0);
				if(this.particularValue != null && this.particularValue.equals(dst)) {
					if(particularValueFormatted) {
						for(int i=0;i<formatLn;i++) {
							buff.append(particularValueSymbol.charValue());
						}
					} else
						buff.append(particularValueSymbol.charValue());
				} else {
					if (isFlottant(dst.getClass())) {
						double src = new Double(((Number) dst).toString()).doubleValue();
						format.format(src, buff, fp);
					} else {
						long src = new Long(((Number) dst).toString()).longValue();
						format.format(src, buff, fp);
					}
				}
				return buff.toString();
			}
	}


	/**
	 * True for float and double, primitive or wrapper. Every other class counts as integral here.
	 */
	private boolean isFlottant(Class objClass) {
		if (!float.class.isAssignableFrom(objClass)) {
			if (!java.lang.Float.class.isAssignableFrom(objClass)) {
				if (!double.class.isAssignableFrom(objClass)) {
					if (!java.lang.Double.class
							.isAssignableFrom(objClass)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * For "0.00;(0.00)", ';' is at 4 and 11-4 > 4, so the width is that of "(0.00)", 6. For
	 * "#,##0;-0", 8-5 > 5 fails, so "#,##0" gives 5.
	 */
	private int getFormatLn(String s) {
		int indexNeg = s.indexOf(';');
		String subFmt = s;
		if (indexNeg >= 0) {
			if (s.length() > 1 && s.length() - indexNeg > indexNeg)
				subFmt = s.substring(indexNeg + 1);
			else
				subFmt = s.substring(0, indexNeg);
		}
		return subFmt.length();
	}

	protected transient java.text.DecimalFormat format;

	/**
	 * Zero when no format is set; it is kept in step with format by both setters.
	 */
	protected transient int formatLn;
	
	protected transient java.lang.Number particularValue;
	
	protected transient java.lang.Number particularValueTab;
	
	/**
	 * Defaults to '*' unless the producer supplies a symbol on first consumer.
	 */
	protected transient java.lang.Character particularValueSymbol = new java.lang.Character('*');
	
	/**
	 * When true, the particular value fills the pattern width with symbols instead of showing a
	 * single one.
	 */
	protected transient java.lang.Boolean particularValueFormatted = new java.lang.Boolean(true);
}
