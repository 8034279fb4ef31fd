/*
 * Decides whether an infobus item is graphic, by checking its flavors against a fixed set of four.
 * It also creates the consumer object for such an item and picks a layer name from the item's
 * name. GraphicBuilderImplEx calls isGraphic, then createDataItemConsumer, when an item is
 * announced.
 */
package fr.ralbetor.graphic.implextend;

import fr.ralbetor.graphic.GraphicBag;
import fr.ralbetor.graphic.GraphicController;
import fr.ralbetor.graphic.impl.GraphicDataItemConsumer;
import fr.ralbetor.graphic.impl.ImplFactory;
import fr.ralbetor.infobus.InfobusFlavors;
import fr.ralbetor.java.awt.datatransfer.DDataFlavor;

import java.awt.datatransfer.DataFlavor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.infobus.InfoBusDataProducer;

public class GraphicControllerImplEx
        implements GraphicController
{
	public boolean isGraphic(String name, InfoBusDataProducer dataP,
		DataFlavor[] flavors)
	{
		boolean result = false;
		DDataFlavor flDimension;
		flDimension = GraphicBag.DIMENSIONNED_TABLEMODEL_IMMEDIATE_AccessFlavor;
		int i;
		// Returns true at the first flavor strictly equal to one of the four accepted ones. An
		// empty array yields false, and a null array throws.
		for(i=0;i<flavors.length;i++)
        {
            if ( flDimension.equalsStrict(flavors[i])  )
            {
            	result = true;
            	break;
            }
            if ( GraphicBag.RASTERIZABLEND_IMMEDIATE_AccessFlavor.equalsStrict(flavors[i]))
            {
            	result = true;
            	break;
            }
            if ( InfobusFlavors.MODELND_IMMEDIATE_AccessFlavor.equalsStrict(flavors[i]))
            {
            	result = true;
            	break;
            }
         	if ( GraphicBag.PALETTE_TABLEMODEL_IMMEDIATE_AccessFlavor.equalsStrict(flavors[i]))
            {
            	result = true;
            	break;
            }

		}
		return result;
	}

	public GraphicDataItemConsumer createDataItemConsumer(String name,
		InfoBusDataProducer dataP, DataFlavor[] flavors)
	{
		GraphicDataItemConsumer item;
		// The consumer comes from the shared factory and is pre-named after the item.
		item = ImplFactory.createGraphicDataItemConsumer();
		item.setDataItemName(name);
		return item;
	}

    public String createLayerName(String dataItemName)
    {
        // la regle du jour est simple :
        // Toute donnée avec le nom image va dans le premier layer
        // les autres dans le second
        Pattern p = Pattern.compile( "image" );
        Matcher m = p.matcher( dataItemName );
        // The match is case-sensitive and can occur anywhere in the name. For example, "imageSat"
        // gives "layer1", while "Image" gives "layer2".
        return (m.find())?
            "layer1": //l'image
            "layer2"; // le reste
    }
}
