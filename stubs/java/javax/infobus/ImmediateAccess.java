/*
 * Stand-in for the InfoBus API (javax.infobus), which no registry serves. Written from this
 * project's calls only: a small in-process bus, with only the members the project calls.
 */
package javax.infobus;

import java.util.Locale;

/** An item whose value is read and written at once. */
public interface ImmediateAccess {
    String getValueAsString();
    String getPresentationString(Locale locale);
    Object getValueAsObject();
    void setValue(Object newValue) throws InvalidDataException;
}
