package fr.ralbetor.javax.units.unitsmanagerimplextend;

import fr.ralbetor.javax.units.converter.CompositeConverterFactory;
import fr.ralbetor.javax.units.unitsmanagerimpl.DUnitDBImpl;

/**
 * Cette classe est l'implémentation concrète d'un {@link fr.ralbetor.javax.units.DUnit}.
 * Elle est une extension de la classe {@link fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl}
 * et délègue à une {@link ucar.units.Unit}, stocké dans un champ membre, pour les 
 * conversion et opérations élémentaires.
 */
public class DUnitImplEx extends fr.ralbetor.javax.units.unitsmanagerimpl.DUnitImpl implements fr.ralbetor.javax.units.ConverterFactory {
  /** tableau des noms ID des unités du système SI. */
  public static final String SIUNITNAMES[] = {"U_meter", "U_kilogram", "U_second", "U_ampere", "U_kelvin", "U_mole", 
        "U_candela", "U_radian", "U_steradian", "U_hertz", "U_newton", "U_pascal", "U_joule", "U_watt", "U_coulomb", "U_volt", "U_farad", "U_ohm", "U_siemens",
        "U_weber","U_tesla", "U_henry", "U_degreeCelsius", "U_lumen", "U_lux", "U_becquerel", "U_gray", "U_sievert", "U_katal" };
  /** ressource de traduction de la classe. */
  private static fr.ralbetor.java.util.DresourceBundle res = fr.ralbetor.java.util.DresourceBundle.getBundle(DUnitImplEx.class);

  /** classe d'usine de conversion, créée à la première demande de convertisseur. */
  protected CompositeConverterFactory myCompositeFactory = null;
  
  /** {@inheritDoc} */
  public boolean isBaseUnit() {
    return false;
  }
  /** {@inheritDoc} */
  public void setName(String name) throws java.beans.PropertyVetoException {
    if (name==null) throw new java.beans.PropertyVetoException("le nom ne doit pas être null",
      new java.beans.PropertyChangeEvent(this, "name", null, name));
    ucar.units.Unit u = getUnit();
    // The ucar unit is rebuilt before the name is stored, so a veto from buildUnit leaves both the
    // name and the unit unchanged.
    if (u!=null) super.setUnit(buildUnit(name, getSymbol(), u));
    super.setName(name);
  }
  /** {@inheritDoc} */
  public void setSymbol(String symbol) throws java.beans.PropertyVetoException {
    String olds = getSymbol();
    // The symbol can be set only once; any later call is vetoed even with the same value, so a
    // clone must set it before the unit.
    if (olds!=null) throw new java.beans.PropertyVetoException("le symbole est invariant",
       new java.beans.PropertyChangeEvent(this, "name", olds, symbol));
    ucar.units.Unit u = getUnit();
    // getName() may still be null here; the ucar unit is rebuilt with that null name and whatever
    // the name check in UnitName accepts.
    if (u!=null) super.setUnit(buildUnit(getName(), symbol, u));
    super.setSymbol(symbol);
  }
  /** {@inheritDoc} */
  public void setUnit(ucar.units.Unit u) throws java.beans.PropertyVetoException {
    String name = getName();
    // While no name is set, the ucar unit is stored as given; once a name exists, it is rebuilt so
    // it carries this name and symbol and converts through this instance.
    if (name!=null) u = buildUnit(name, getSymbol(), u);
    super.setUnit(u);
  }
  
  /**
   * Fonction auxiliaire aux fonctions {@link 
   * #setName(String)} et {@link #setSymbol(String)} ou lesquelle
   * une partie des caractéristiques de l'unité ucar {@link #getUnit()} est modifiée
   * (nom ou symbole). En fait, une nouvelle unité ucar est construite à partir
   * de l'unité paramètre, sur laquelle on applique les modification de nom ou symbole.
   * 
   * @param name le nom de l'unité.
   * @param symbol le symbole de l'unité.
   * @param u l'unité ucar sur laquelle seront appliqué les modifications.
   * @return une nouvelle instance d'{@link ucar.units.Unit} portant les modifications demandées
   * (selon la méthode clone de {@link ucar.units.Unit#clone(ucar.units.UnitName)}).
   * @exception java.beans.PropertyVetoException
   *   la fonction lève cette exception si les nouvelles valeurs
   *   de nom ou de symbole ne respectent pas la syntaxe 
   *   définie par l'API de redéfinition de propriété
   *   {@link java.beans.PropertyChangeListener}. En particulier,
   *   une {@code UnitName} est construite avec le nom et le symbole
   *   et cette construction lève une exception si les paramètres ne 
   *   sont pas valides.
   */
  private ucar.units.Unit buildUnit(final String name, final String symbol, final ucar.units.Unit u) throws java.beans.PropertyVetoException {
    ucar.units.Unit oldu = getUnit();
    try {
      // The cloned ucar unit carries the new name and symbol; the conversion factor and dimension
      // of u are kept. A NameException from newUnitName is turned into a veto that reports the
      // current unit as old value.
      // ucar.units 4.5.5 units carry no converter factory: conversions through this instance's
      // converters are done by getConverterTo.
      return u.clone(ucar.units.UnitName.newUnitName(name, null, symbol));
    } catch (ucar.units.NameException ne) { // from constructor UnitName
      throw new java.beans.PropertyVetoException(
        ne.getMessage(), 
        new java.beans.PropertyChangeEvent(this, "unit", oldu, u));
    }
  }

  /** {@inheritDoc} */
  public ucar.units.UnitName getUnitName() {
    return getUnit().getUnitName();
  }

  /** {@inheritDoc} */
  public String getPlural() {
    return null;
  }
  
  public String toString() {
    return getUnit().toString();
  }
  
  /** {@inheritDoc} */
  public ucar.units.DerivedUnit getDerivedUnit() {
    return getUnit().getDerivedUnit();
  }

  /** {@inheritDoc} */
  public fr.ralbetor.javax.units.DUnit clone(ucar.units.UnitName id, String idmodifier) {
    ucar.units.UnitName newid;
    try {
      // The modifier is appended to the name only; plural and symbol are taken from id unchanged.
      // For example "meter" with "_2" gives "meter_2". An invalid name yields null rather than an
      // exception.
      newid = ucar.units.UnitName.newUnitName(
        new StringBuffer().append(id.getName()).append(idmodifier).toString(), 
        id.getPlural(), id.getSymbol()
      );
      return (fr.ralbetor.javax.units.DUnit)clone(newid);
    } catch (ucar.units.NameException ne) {  // from constructor UnitName
      return null;
    }
    
  }
  
  /**
   * {@inheritDoc}
   * @see java.lang.Object#clone()
   */
  public ucar.units.Unit clone(ucar.units.UnitName id) {
    if (id.getName()==null)
      throw new IllegalArgumentException("le nom ne peut pas être null");
    ucar.units.Unit u = getUnit();
    if (u==null) throw new IllegalStateException("clonage impossible, objet non initialisé");
        
    try {
      // Name and symbol are set before setUnit so the ucar unit is rebuilt once with the final
      // identity; setSymbol would veto if the symbol came after a rebuild had fixed it.
      DUnitImplEx uex = new DUnitImplEx();
      uex.setName(id.getName());
      uex.setSymbol(id.getSymbol());
      uex.setExpression(getExpression());
      uex.setFormat(getFormat());
      uex.setUnit(u);
      return uex;
    } catch (java.beans.PropertyVetoException ve) {
      // A veto is reported through the application error channel and the caller receives null
      // instead of an exception.
      new fr.ralbetor.application.errtrace.AppliException(ve).process();
      return null;
    }
  }
  
  public void setEqualTo(Object objclone) {
    super.setEqualTo(objclone);
    // objclone must be a DUnitImplEx, otherwise a ClassCastException is raised after
    // super.setEqualTo has already copied its part.
    DUnitImplEx o = (DUnitImplEx)objclone;
    try {
      setUnit(o.getUnit());      
    } catch (java.beans.PropertyVetoException ve) {
      throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ve); 
    }
  }

  //  ========
  //  Methodes de l'interface   ucar.units.Unit
  //  ========

  
  public ucar.units.Unit multiplyBy(ucar.units.Unit that)  throws ucar.units.MultiplyException {
    return getUnit().multiplyBy(that);
  }
  public ucar.units.Unit divideBy(ucar.units.Unit that)  throws ucar.units.OperationException {  
    return getUnit().divideBy(that);
  }
  public ucar.units.Unit divideInto(ucar.units.Unit that)  throws ucar.units.OperationException {  
    return getUnit().divideInto(that);
  }
    
  public ucar.units.Unit raiseTo(int power)  throws ucar.units.RaiseException {  
    return getUnit().raiseTo(power);
  }
  public ucar.units.Unit multiplyBy(double scale)  throws ucar.units.MultiplyException {
    return getUnit().multiplyBy(scale);
  }
  public ucar.units.Unit shiftTo(double origin)  throws ucar.units.ShiftException {
    return getUnit().shiftTo(origin);
  }
  public ucar.units.Unit shiftTo(java.util.Date origin)  throws ucar.units.ShiftException {
    return getUnit().shiftTo(origin);
  }
  public ucar.units.Unit log(double base) {
    return getUnit().log(base);
  }
  public String getCanonicalString() {
    return getUnit().getCanonicalString();
  }

  public ucar.units.Converter getConverterTo(ucar.units.Unit outputUnit)  throws ucar.units.ConversionException {
    // ucar.units converts compatible units; the others go through the converters of the units
    if (getUnit().isCompatible(outputUnit)) return getUnit().getConverterTo(outputUnit);
    ucar.units.Converter c = getConverter(this, outputUnit);
    if (c==null) throw new ucar.units.ConversionException(this, outputUnit);
    return c;
  }

  // implemente l'interface ConverterFactory
  // en déléguant à une CompositeConverterFactory
  public ucar.units.Converter getConverter(ucar.units.Unit srcUnit, ucar.units.Unit outputUnit) {
    // The composite factory is built lazily on the first conversion request and then reused for
    // every later one, including conversions of ucar units cloned by buildUnit, which route back
    // here.
    if (myCompositeFactory==null) myCompositeFactory = new CompositeConverterFactory();
    return myCompositeFactory.getConverter(srcUnit, outputUnit);
  }

  public float  convertTo(float amount, ucar.units.Unit outputUnit) throws ucar.units.ConversionException {
    return getConverterTo(outputUnit).convert(amount);
  }
  public double convertTo(double amount, ucar.units.Unit outputUnit) throws ucar.units.ConversionException {
    return getConverterTo(outputUnit).convert(amount);
  }
  public float[]    convertTo(float[] amounts, ucar.units.Unit outputUnit) throws ucar.units.ConversionException {
    return getConverterTo(outputUnit).convert(amounts);
  }
  public double[]   convertTo(double[] amounts, ucar.units.Unit outputUnit) throws ucar.units.ConversionException {
    return getConverterTo(outputUnit).convert(amounts);
  }
  public float[]    convertTo(float[] input, ucar.units.Unit outputUnit, float[] output) throws ucar.units.ConversionException {
    return getConverterTo(outputUnit).convert(input, output);
  }
  public double[]   convertTo(double[] input, ucar.units.Unit outputUnit, double[] output) throws ucar.units.ConversionException {
    return getConverterTo(outputUnit).convert(input, output);
  }
  public Number     convertTo(Number amount, ucar.units.Unit outputUnit) throws ucar.units.ConversionException {
    // Double and Float keep their own precision; integral types are rounded through a double and
    // then narrowed by cast, so a result outside the target range wraps, for example 300 converted
    // to a Byte gives 44.
    if (amount instanceof Double) return new Double(convertTo(amount.doubleValue(), outputUnit));
    if (amount instanceof Float)  return new Float(convertTo(amount.floatValue(), outputUnit));
    long l = fr.ralbetor.java.lang.DMath.round(convertTo(amount.doubleValue(), outputUnit));
    if (amount instanceof Integer) return new Integer((int)l);
    if (amount instanceof Long) return new Long(l);
    if (amount instanceof Short) return new Short((short)l);
    if (amount instanceof Byte) return new Byte((byte)l);
    // Only the six standard boxed primitive types are handled; any other Number subclass, such as
    // BigDecimal, is rejected.
    throw new IllegalArgumentException(amount.getClass().toString());
  }
  public boolean         isCompatible(ucar.units.Unit that) {
    return getUnit().isCompatible(that);
  }
  public boolean         isCompatibleStrict(ucar.units.Unit that) {
    return getUnit().isCompatible(that);
  }
  public boolean         equals(Object object) {
    return getUnit().equals(object);
  }
  public String          makeLabel(String quantityID) {
    return getUnit().makeLabel(quantityID);
  }
  public boolean        isDimensionless() {
    return getUnit().isDimensionless();
  }
 
  
  // n'est définit que dans DerivableUnit
  
  private ucar.units.DerivableUnit getDerivableUnit() {
    ucar.units.Unit u = getUnit();
    // The derived-unit conversions exist only on DerivableUnit; any other ucar unit makes these
    // methods fail with a runtime error naming this unit.
    if (!(u instanceof ucar.units.DerivableUnit))
      throw new fr.ralbetor.application.errtrace.AppliRuntimeException(
        new StringBuffer().append(getUnitName()).
          append(" : l'unité ucar associée n'est pas une DerivableUnit").toString());
    return (ucar.units.DerivableUnit)u;
  }
        
  public float             toDerivedUnit(float amount) throws ucar.units.ConversionException {
    return getDerivableUnit().toDerivedUnit(amount);
  }
  public double            toDerivedUnit(double amount) throws ucar.units.ConversionException {
    return getDerivableUnit().toDerivedUnit(amount);
  }
  public float[]           toDerivedUnit(float[] input, float[] output) throws ucar.units.ConversionException {
    return getDerivableUnit().toDerivedUnit(input, output);
  } 
  public double[]          toDerivedUnit(double[] input, double[] output) throws ucar.units.ConversionException {
    return getDerivableUnit().toDerivedUnit(input, output);
  }
  public float             fromDerivedUnit(float amount) throws ucar.units.ConversionException {
    return getDerivableUnit().fromDerivedUnit(amount);
  }
  public double            fromDerivedUnit(double amount) throws ucar.units.ConversionException {
    return getDerivableUnit().fromDerivedUnit(amount);
  }
  public float[]           fromDerivedUnit(float[] input, float[] output) throws ucar.units.ConversionException {
    return getDerivableUnit().fromDerivedUnit(input, output);
  } 
  public double[]          fromDerivedUnit(double[] input, double[] output) throws ucar.units.ConversionException {
    return getDerivableUnit().fromDerivedUnit(input, output);
  }
  
  //  ========
  //  Implémentation de l'interface  XmlEventListener
  //  ========
        
  public void xmlEvent(fr.ralbetor.xml.dtd2java.XmlEvent xev) {
    super.xmlEvent(xev);
    switch (xev.getId()) {
      // Event 1 means the expression has been read; it is then parsed into the ucar unit.
      case 1 : // to set unit
        String s = getExpression(); 
        ucar.units.Unit unit;
        int indx = s.indexOf(':');
        // An expression of the form "classname : definition" builds the unit by reflection through
        // a public constructor taking one String; the text after the first colon is passed as is,
        // untrimmed.
        if (indx >= 0) { // check the generic type  __classname : defintion   ( rem. the constructor must be public)
          String classname = s.substring(0, indx).trim();
          s = s.substring(indx + 1);
          try { 
            Class clazz = Class.forName(classname);
            Class unitCls = ucar.units.Unit.class;
            if (!unitCls.isAssignableFrom(clazz))
              throw new fr.ralbetor.application.errtrace.AppliRuntimeException(new StringBuffer().append(res.getString("cible")).
                append(getName()).append(res.getString("classeNonUnit")).append(classname).toString());
            Class[] cs = new Class[1]; 
            cs[0] = String.class;
            java.lang.reflect.Constructor cc = clazz.getConstructor(cs);
            unit = (ucar.units.Unit) cc.newInstance(s);
          } catch (ClassNotFoundException m) {
            throw new fr.ralbetor.application.errtrace.AppliRuntimeException(new StringBuffer().append(res.getString("cible")).
                append(getName()).append(res.getString("classeNonTrouvee")).append(classname).toString());
          } catch (NoSuchMethodException m) {
            throw new fr.ralbetor.application.errtrace.AppliRuntimeException(new StringBuffer().append(res.getString("cible")).
                append(getName()).append(res.getString("constructeurStringNontrouv")).append(classname).toString());
          } catch (java.lang.reflect.InvocationTargetException re) {
            Throwable t = re.getTargetException();
            // An application error thrown by the constructor is rethrown unwrapped; this cast
            // assumes such errors are AppliRuntimeException instances.
            if (t instanceof fr.ralbetor.application.errtrace.AppliError)
              throw (fr.ralbetor.application.errtrace.AppliRuntimeException)t;
            if (t instanceof Exception)
              throw new fr.ralbetor.application.errtrace.AppliRuntimeException((Exception)t, 
                new StringBuffer().append(res.getString("surAppelConstructeur")).
                append(classname).append(res.getString("StringS")).toString());
            throw new fr.ralbetor.application.errtrace.AppliRuntimeException(t, 
              new StringBuffer().append(res.getString("surAppelConstructeur")).append(classname).append(res.getString("StringS")).toString());
          } catch (Exception e) {
            throw new fr.ralbetor.application.errtrace.AppliRuntimeException(e, 
              new StringBuffer().append(res.getString("surAppelConstructeur")).append(classname).append(res.getString("StringS")).toString());
          }
        } else {
          ucar.units.UnitFormat format = ucar.units.StandardUnitFormat.instance();
          // Without a class prefix, the expression is parsed against the unit database that owns
          // this unit, so names it refers to must already be defined there.
          ucar.units.UnitDB db = ((DUnitDBImplEx)DUnitDBImpl.getDUnitDBImpl(this)).getUnitDB();
          try {
            unit = format.parse(s, db);
            if (unit==null) throw new fr.ralbetor.application.errtrace.AppliError("erreur au décodage de "+s);
          } catch (fr.ralbetor.application.errtrace.AppliException | ucar.units.UnitException ae) {
            throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ae);
          }
        }
        try {
          setUnit(unit);
        } catch (java.beans.PropertyVetoException ve) {
          throw new fr.ralbetor.application.errtrace.AppliRuntimeException(ve);
        }
        break;
    }
  }
  
  //  ========
  //  Class  UnitConverter
  //  ========

  /**
   * Convertisseur XML qui décode une unité ucar depuis son expression
   * textuelle et la formate en retour à partir d'un {@link DUnitImplEx}.
   */
  public static class UnitConverter implements fr.ralbetor.xml.dtd2java.Converter {  
    /**
     * Only String and StringBuffer input are supported; the Reader and Writer variants always
     * throw.
     */
    public Object valueOf(StringBuffer s, fr.ralbetor.xml.dtd2java.MaquetteVariable mvTarget, Object ctx, String[] args) throws fr.ralbetor.application.errtrace.AppliError {
      return valueOf(s.toString(), mvTarget, ctx, args);
    }
    public Object valueOf(java.io.Reader r, fr.ralbetor.xml.dtd2java.MaquetteVariable mvTarget, Object ctx, String[] args) throws fr.ralbetor.application.errtrace.AppliError {
      throw new UnsupportedOperationException("internal error");
    }
    public Object valueOf(String s, fr.ralbetor.xml.dtd2java.MaquetteVariable mvTarget, Object ctx, String[] args) throws fr.ralbetor.application.errtrace.AppliError {
      // ctx est une instance de la classe ucar.units.UnitDB
      ucar.units.UnitFormat format = ucar.units.StandardUnitFormat.instance();
      // ctx must be the ucar UnitDB used to resolve names in the expression; any other object
      // raises ClassCastException.
      ucar.units.UnitDB db = (ucar.units.UnitDB)ctx;
      try {
        ucar.units.Unit unit = format.parse(s, db);
        if (unit==null) throw new fr.ralbetor.application.errtrace.AppliError("erreur au décodage de "+s);
        return unit;
      } catch (fr.ralbetor.application.errtrace.AppliException | ucar.units.UnitException ae) {
        throw new fr.ralbetor.application.errtrace.AppliError(ae);
      }
    }
    public String toXmlString(Object src, fr.ralbetor.xml.dtd2java.MaquetteVariable mvTarget, Object ctx, String[] args) throws fr.ralbetor.application.errtrace.AppliError {
      try {
        ucar.units.Unit u = ((DUnitImplEx)src).getUnit();
        ucar.units.UnitFormat format = ucar.units.StandardUnitFormat.instance();
        // The long format writes the full definition of the unit, so valueOf can read it back
        // against a database.
        return format.longFormat(u);
      } catch (ucar.units.UnitException ae) {
        throw new fr.ralbetor.application.errtrace.AppliError(ae);
      }
    }
    public void writeXml(java.io.Writer w, Object src, fr.ralbetor.xml.dtd2java.MaquetteVariable mvTarget, Object ctx, String[] args) throws fr.ralbetor.application.errtrace.AppliError {
      throw new UnsupportedOperationException("internal error");
    }
  }
}
