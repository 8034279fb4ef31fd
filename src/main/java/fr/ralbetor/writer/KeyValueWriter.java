/*
 * Contract for writing key/value pairs: text is written directly, while numbers and objects are
 * formatted first, and image entries get their own method. Every method may throw AppliError.
 */
package fr.ralbetor.writer;

import fr.ralbetor.application.errtrace.AppliError;

import java.text.Format;

public interface KeyValueWriter {

  public void write(String key, String value) throws AppliError;

  public void write(String key, Format format, Object value) throws AppliError;

  public void write(String key, String formatStr, int value) throws AppliError;

  public void write(String key, String formatStr, long value) throws AppliError;

  public void write(String key, String formatStr, double value) throws AppliError;

  public void writeImg(String key, String value) throws AppliError;
}
