package fr.ralbetor.graphic;

import fr.ralbetor.application.errtrace.AppliException;

/**
 * An exception to signify that a field of text corresponding to the representation
 * in text format of another class was badly written.
 */
public class SourceClassException extends AppliException {

  /**
   * Each constructor forwards to the matching AppliException constructor, keeping the cause and
   * message.
   */
  public SourceClassException() {
  }

  public SourceClassException(String msg){
    super(msg);
  }

  public SourceClassException(Exception e){
    super(e);
  }

  public SourceClassException(Exception e,String msg){
    super(e,msg);
  }

  /**
   * Accepts any Throwable as cause, including errors that are not Exceptions.
   */
  public SourceClassException(Throwable e){
    super(e);
  }

  public SourceClassException(Throwable e,String msg){
    super(e,msg);
  }

}
