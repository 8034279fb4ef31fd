package fr.ralbetor.dimension;

import fr.ralbetor.dimension.impl.IntervalNDImpl;

/** cadre defini par points selon la dimension XY.<br>
*/
public class PolyCadre2D {
    final int DIM_X=0;
    final int DIM_Y=1;
    final int DIM_NBR=2;

    /**
     * Anchor as a fraction of the width and height: 0.5 is the center, 0 is the min corner.
     */
    public double[] Gravity=new double[2];
    public double[] Origine=new double[2];
    /**
     * Four corners relative to Origine, in the order min-min, max-min, max-max, min-max.
     */
    public double[][] Points=new double[4][2];

    /** cosntructeur par defaut: centrage du cadre. **/
    public PolyCadre2D(){

        this.Gravity[0]=0.5;
        this.Gravity[1]=0.5;
    }
    /** clonage du cadre2D
     * @return la copie independante de la source
     */
    public PolyCadre2D clone(){
        // The new instance already has its own Points rows; each row is then replaced with a copy
        // of the source row.
        PolyCadre2D n=new PolyCadre2D();

        n.Origine=Origine.clone();
        n.Gravity=Gravity.clone();
        for(int p=0;p<n.Points.length;p++)
            n.Points[p]=Points[p].clone();
        return n;
    }
    /** initialisation du cadre a quatre points repartis par double dimensions,
    *   avec la gravite appliquee coordonnee par coordonnee
    */
    public void SetByDim(double [] tmins,double [] tmaxs){
        // Only indexes 0 and 1 are read; extra dimensions are ignored.
        if (tmins.length<DIM_NBR){throw new RuntimeException();};
        if (tmaxs.length<DIM_NBR){throw new RuntimeException();};
        this.Points[0][0]=tmins[0];
        this.Points[0][1]=tmins[1];
        this.Points[1][0]=tmaxs[0];
        this.Points[1][1]=tmins[1];
        this.Points[2][0]=tmaxs[0];
        this.Points[2][1]=tmaxs[1];
        this.Points[3][0]=tmins[0];
        this.Points[3][1]=tmaxs[1];
        // Example: mins (0,0), maxs (10,4) and gravity 0.5 give an origin of (5,2), and the
        // corners become (-5,-2) to (5,2).
        this.Origine[0]=(tmaxs[0]-tmins[0])*this.Gravity[0]+tmins[0];
        this.Origine[1]=(tmaxs[1]-tmins[1])*this.Gravity[1]+tmins[1];
        // recentrage sur 0 de base
        for(int p=0;p<this.Points.length;p++)
            for(int i=0;i<this.Origine.length;i++)
                this.Points[p][i]-=this.Origine[i];
    }

    public double[] getMins(){
        double[] mins=new double[DIM_NBR];
        // Absolute coordinates are rebuilt as point plus origin; this holds for any rotated or
        // moved points.
        for(int i=0;i<DIM_NBR;i++) mins[i]=this.Points[0][i]+this.Origine[i];
        for(int i=0;i<DIM_NBR;i++)
            for(int p=1;p<this.Points.length;p++)
                if (mins[i]>this.Points[p][i]+this.Origine[i]) mins[i]=this.Points[p][i]+this.Origine[i];
        return mins;
    }

    public double[] getMaxs(){
        double[] maxs=new double[DIM_NBR];
        for(int i=0;i<DIM_NBR;i++) maxs[i]=this.Points[0][i]+this.Origine[i];
        for(int i=0;i<DIM_NBR;i++)
            for(int p=1;p<this.Points.length;p++)
                if (maxs[i]<this.Points[p][i]+this.Origine[i]) maxs[i]=this.Points[p][i]+this.Origine[i];
        return maxs;
    }

    /**
     * Despite the names, right returns the minimum X and left the maximum X, so getWidth stays
     * positive.
     */
    public double getRight(){
        double[] mins=this.getMins();
        return mins[DIM_X];
    }
    public double getBottom(){
        double[] mins=this.getMins();
        return mins[DIM_Y];
    }
    public double getLeft(){
        double[] maxs=this.getMaxs();
        return maxs[DIM_X];
    }
    public double getTop(){
        double[] maxs=this.getMaxs();
        return maxs[DIM_Y];
    }
    public double getWidth(){
        return this.getLeft()-this.getRight();
    }
    public double getHeight(){
        return this.getTop()-this.getBottom();
    }

    /** extension de ce cadre par Union avec un autre cadre;
    *   lui ajoute le precedent par reinitialisation des points.
    *   Attention : l'union s'autolimite aux dimensions de ce cadre.
    * @param a cadre de reference de l'union
    */
    public void Union(PolyCadre2D a){
        double[] tmins=this.getMins();
        double[] tmaxs=this.getMaxs();
        double[] amins=a.getMins();
        double[] amaxs=a.getMaxs();
        // Only X and Y are merged, and the result keeps this frame's gravity.
        for(int i=0;i<DIM_NBR;i++)
            if (tmins[i]>amins[i]) tmins[i]=amins[i];
        for(int i=0;i<DIM_NBR;i++)
            if (tmaxs[i]<amaxs[i]) tmaxs[i]=amaxs[i];

        this.SetByDim(tmins,tmaxs);
    }

    /** determination si un cadre recoupe un autre cadre;
     * @param a cadre de reference
     * @return oui ou non
     */
    public boolean isInclude(PolyCadre2D a){
        double[] cmins=this.getMins();
        double[] cmaxs=this.getMaxs();
        double[] amins=a.getMins();
        double[] amaxs=a.getMaxs();
        for(int i=0;i<DIM_NBR;i++){
            if (cmins[i]>amaxs[i]) return false;
            if (amins[i]>cmaxs[i]) return false;
        }
        return true;
    }

    /** determination du cadre adapte a un intervalND.
     * @param area intervalle initial
     * @return le cadre
     */
    public static PolyCadre2D getCadre(IntervalND area) {
        PolyCadre2D cadre = new PolyCadre2D();
        cadre.SetByDim(area.getMins(), area.getMaxs());
        return cadre;
    }
    /** determination du cadre adapte a un intervalND, en conservant le facteur de gravite
     * @param area intervalle initial
     * @param gravity point Focalisation gravitationnelle
     * @return le cadre
     */
    public static PolyCadre2D getCadre(IntervalND area, double[] gravity) {
        PolyCadre2D cadre = new PolyCadre2D();
        // Copied so that later changes to the caller's array do not move the frame.
        cadre.Gravity=gravity.clone();
        cadre.SetByDim(area.getMins(), area.getMaxs());
        return cadre;
    }
    /** determination de sa matrice representative de ce cadre, dans l'espace de donnees  de calcul.
     * @param cadre modele
     * @param areaRef intervalle de reference copie
     * @return intervalle de donnees
     */
    public static IntervalND getIntervalND(PolyCadre2D cadre, IntervalND areaRef) {
        // A null from cloned on a veto would make the next line throw.
        IntervalNDImpl area= IntervalNDTools.cloned(areaRef);
        double[] areaMins=area.getMins();
        double[] areaMaxs=area.getMaxs();
        double[] cadreMins=cadre.getMins();
        double[] cadreMaxs=cadre.getMaxs();
        // Only the first two dimensions of the copy are overwritten; higher dimensions keep the
        // reference values.
        for(int i=0;i<cadreMins.length;i++)
            if (i<areaMins.length){
                areaMins[i]=cadreMins[i];
                areaMaxs[i]=cadreMaxs[i];
            }
        return area;
    }
}
