package fr.ralbetor.graphic;

/**
 * Interface définnissant la zone de graphique réservée à l'affichage d'échogrammes dynamiques.
 *
 *
 */
public interface IGraphicEchoDyn {

    /**
     * retourne le pourcentage de hauteur de la vue réservé aux échogrammes dynamiques.
     *
     *
     * @return le pourcentage de hauteur de la vue réservé aux échogrammes dynamiques.
     */
    public double getEchoGateHeightPercent();

    /**
     * retourne l'amplitude maxi que peut contenir l'échogramme.
     *
     *
     * @return amplitude maxi de l'échogramme.
     */
    public double getEchoAmplitudeMax();
}
