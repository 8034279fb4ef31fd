package fr.ralbetor.java.lang;

/**
 * Unchecked, so callers can throw it from any branch without declaring it.
 */
public class IllegalCaseException extends RuntimeException{
    
    /**
     * Constructor A IllegalCaseException.
     */
    public IllegalCaseException() {
        super();
    }

    /**
     * Constructor A IllegalCaseException.
     * @param s
     */
    public IllegalCaseException(String s) {
        super(s);
    }
}
