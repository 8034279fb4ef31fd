package fr.ralbetor.javax.units;

/**
 * Une quantité
 *
 */
public interface DQuantity
{
    /**
     * Renvoie le nom de cette quantité.
     *
     * @return le nom de cette quantité.
     */
   public String
    getName();

    /**
     * Renvoie le nom localisé de cette quantité.
     *
     * @return le nom localisé de cette quantité.
     */
   public String
    getLocalizedName();
   
    /**
     * Renvoie le symbole de cette quantité.
     *
     * @return le symbole de cette quantité.
     */
   public String
    getSymbol();
	
    /**
     * Indique si cette quantité est sans dimension.
     *
     * @return <code>true</code> ssi cette quantité est sans dimension.
     */
   public boolean
    isDimensionless();

    /**
     * Renvoie l'unité de base exprimant cette quantité.
     *
     * @return l'unité de base exprimant cette quantité.
     */
   public DUnit
    getBaseUnit();

}
