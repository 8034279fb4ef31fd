/*
 * Keeps one process-wide clipboard object in a static field: set replaces it, get returns it, and
 * clear sets it back to null.
 */
package fr.ralbetor.application.clipboard;

public class StaticClipBoard
{
  private static Object clipboardData = null;
  private StaticClipBoard() {}

  public static void setClipBoardData(Object o)
  { clipboardData = o; }
  public static Object getClipBoardData()
  { return clipboardData; }
  public static void clearClipBoardData()
  { clipboardData = null; }
  
}
