/*
 * Describes a layer event about one graphic object: it keeps a type code, the object before and
 * after the change and, for the zone constructor, an interval, and hands the objects back as
 * one-element arrays.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.dimension.IntervalND;
import fr.ralbetor.graphic.GraphicObject;
import fr.ralbetor.graphic.LayerEvent;

public class SingleLayerEvent extends LayerEvent
{
  private final GraphicObject oldGO; 
  private final GraphicObject newGO;
  private final byte type;
  /**
   * Set only by the zone constructor; stays null with the other one.
   */
  private IntervalND zone;
  private GraphicObject[] graphicObjectTab=null;
  
  public SingleLayerEvent(Object source, byte type, GraphicObject oldObject, GraphicObject newObject)
  {   super(source);
  	  this.type=type;
  	  oldGO=oldObject;
  	  newGO=newObject;
  }
  
  /**
   * The source object stands for both the old and the new object.
   */
  public SingleLayerEvent(GraphicObject source, byte type, IntervalND zone)
  {   super(source);
      this.type=type;
      oldGO=source;
      newGO=source;  
      this.zone=zone;      
  }
  public IntervalND getZone(){return zone;}      

  public GraphicObject[] getNewObjects()
  {   if(graphicObjectTab==null) graphicObjectTab=new GraphicObject[]{newGO};
      return graphicObjectTab;
  }

  public byte getType(){return type;}

  public GraphicObject[] getOldObjects(){return new GraphicObject[]{oldGO};}
}
