/*
 * Get/set contract over many properties of a Reseau: an int Reseau kind, focal and band values,
 * Ecart, dimension and count values, per-element position, normal and radius arrays, fixed-point,
 * reference and deformation settings, a file name, and a translation with three numbered
 * rotations. Every setter declares the checked java.beans PropertyVetoException, so each call must
 * be caught or rethrown. Under the JavaBeans constrained-property convention, a vetoed change
 * leaves the previous value in place. Getters and setters pair by name, but they are declared in
 * no fixed order.
 */
package fr.ralbetor.geometry;

import java.beans.PropertyVetoException;

/** Sondes d'une traduction d'un reseau de sondes 2D en 3D. **/
/** 
  * Cette interface autorise la modification autorisee
  * des attributs de ses instances. N'est ici defini
  *  que le service minimum de leur retour... N'est donc
  * utilisable que pour des reseaux pouvant etre decrits de
  * maniere generiques sur ces champs...
**/
public
interface ObjGraphReseau3DDescriptor {
  /**
   * These axis codes 0 to 3 overlap in value with RESEAUID_NEANT to RESEAUID_MATRICE2D and with
   * all four PRE_FOCAL codes, so an int alone does not say which set it came from.
   */
  public static final int    AXE_NEANT          = 0;
  public static final int    AXE_X              = 1;
  public static final int    AXE_Y              = 2;
  public static final int    AXE_Z              = 3;

  /**
   * Six codes, 0 to 5, of the int type that getReseauID returns and setReseauID takes. The
   * signature itself does not restrict the value to these six.
   */
  public static final int    RESEAUID_NEANT     = 0;
  public static final int    RESEAUID_LINEAIRE  = 1;
  public static final int    RESEAUID_RTETA     = 2;
  public static final int    RESEAUID_MATRICE2D = 3;
  public static final int    RESEAUID_ANNULAIRE = 4;
  public static final int    RESEAUID_AUTRE     = 5;

  /**
   * Four codes, 0 to 3, of the int type carried by getPreFocal and setPreFocal.
   */
  public static final int    PRE_FOCAL_RI       = 0;
  public static final int    PRE_FOCAL_RP       = 1;
  public static final int    PRE_FOCAL_CS       = 2;
  public static final int    PRE_FOCAL_SDF      = 3;

  /** Identifiants du type de reseau. **/
  int                        getReseauID();
  /**
   * Any int passes the signature, so an implementation can refuse a value outside the RESEAUID
   * codes only by throwing PropertyVetoException.
   */
  void                       setReseauID(int reseauID) throws PropertyVetoException;

  /**
   * Frequence is a plain float; this contract fixes no range for it.
   */
  void                       setFrequence            (float frequence)       throws PropertyVetoException;
  float                      getFrequence();

  /**
   * setPreFocal takes any int. The PRE_FOCAL constants name only 0 to 3.
   */
  void                       setPreFocal             (int   preFocal)        throws PropertyVetoException;
  int                        getPreFocal();

  /**
   * XFocal, YFocal and ZFocal each have their own setter, so moving the focal point takes three
   * calls. Each call stands on its own, and a veto on the Z call leaves any X and Y changes
   * already made.
   */
  void                       setXFocal               (float xFocal)          throws PropertyVetoException;
  float                      getXFocal();

  void                       setYFocal               (float yFocal)          throws PropertyVetoException;
  float                      getYFocal();

  void                       setZFocal               (float zFocal)          throws PropertyVetoException;
  float                      getZFocal();

  void                       setLargBande            (float largBande)       throws PropertyVetoException;
  float                      getLargBande();

  /**
   * EcartX and EcartY are set independently. Here the getters are declared before the setters,
   * which has no effect on the contract.
   */
  float                      getEcartX();
  float                      getEcartY();
  void                       setEcartX               (float ecartX)          throws PropertyVetoException;
  void                       setEcartY               (float ecartY)          throws PropertyVetoException;

  float                      getCourbureY();
  void                       setCourbureY            (float courbureY)       throws PropertyVetoException;

  /**
   * DimensionX and DimensionY follow the same independent X/Y pattern as EcartX and EcartY.
   */
  float                      getDimensionX();
  float                      getDimensionY();
  void                       setDimensionX           (float dimensionX)      throws PropertyVetoException;
  void                       setDimensionY           (float dimensionY)      throws PropertyVetoException;

  /**
   * NbX, NbY and NbpC are int values. Nothing in the contract ties them to the lengths of the
   * per-element arrays below, so a caller that sets both must keep them consistent itself.
   */
  int                        getNbX();
  int                        getNbY();
  int                        getNbpC();
  void                       setNbX                  (int nbX)               throws PropertyVetoException;
  void                       setNbY                  (int nbY)               throws PropertyVetoException;
  void                       setNbpC                 (int nbpC)              throws PropertyVetoException;

  /**
   * Positions are stored as one float array per component rather than one array of triples. The
   * contract neither requires the arrays to have equal lengths nor says whether a passed array is
   * copied or kept.
   */
  float[]                    getPositionElementXs();
  void                       setPositionElementXs    (float[] positionElementXs)    throws PropertyVetoException;

  float[]                    getPositionElementYs();
  void                       setPositionElementYs    (float[] positionElementYs)    throws PropertyVetoException;

  float[]                    getPositionElementZs();
  void                       setPositionElementZs    (float[] positionElementZs)    throws PropertyVetoException;

  /**
   * Normals use the same per-component split as positions, and each array has its own setter and
   * its own chance of a veto.
   */
  float[]                    getNormaleElementXs();
  void                       setNormaleElementXs     (float[] normaleElementXs)     throws PropertyVetoException;

  float[]                    getNormaleElementYs();
  void                       setNormaleElementYs     (float[] normaleElementYs)     throws PropertyVetoException;

  float[]                    getNormaleElementZs();
  void                       setNormaleElementZs     (float[] normaleElementZs)     throws PropertyVetoException;

  /**
   * IntRayonElements and ExtRayonElements are two more per-element float arrays, each set
   * separately from the other.
   */
  float[]                    getIntRayonElements();
  void                       setIntRayonElements     (float[] intRayonElements)     throws PropertyVetoException;

  float[]                    getExtRayonElements();
  void                       setExtRayonElements     (float[] extRayonElements)     throws PropertyVetoException;

  /**
   * PointFixe is written component by component, like the focal point. A veto on one component
   * does not revert the others.
   */
  void                       setPointFixeX           (float pointFixeX)      throws PropertyVetoException;
  float                      getPointFixeX();

  void                       setPointFixeY           (float pointFixeY)      throws PropertyVetoException;
  float                      getPointFixeY();

  void                       setPointFixeZ           (float pointFixeZ)      throws PropertyVetoException;
  float                      getPointFixeZ();

  /**
   * RefCapt is an int, while the ZRefCapt just below is a float. Only the Z component has a float
   * counterpart here.
   */
  void                       setRefCapt              (int   refCapt)         throws PropertyVetoException;
  int                        getRefCapt();

  void                       setZRefCapt             (float zRefCapt)        throws PropertyVetoException;
  float                      getZRefCapt();

  /**
   * DeformationRefCapteur is an int setting. Its separate float X, Y and Z components follow.
   */
  void                       setDeformationRefCapteur(int deformationRefCapteur)
                                                                             throws PropertyVetoException;
  int                        getDeformationRefCapteur();

  void                       setDeformationRefCapteurX(float deformationRefCapteurX)
                                                                             throws PropertyVetoException;
  float                      getDeformationRefCapteurX();

  void                       setDeformationRefCapteurY(float deformationRefCapteurY)
                                                                             throws PropertyVetoException;
  float                      getDeformationRefCapteurY();

  void                       setDeformationRefCapteurZ(float deformationRefCapteurZ)
                                                                             throws PropertyVetoException;
  float                      getDeformationRefCapteurZ();

  /**
   * DeformationBX, BY and BZ are ints, unlike the float DeformationDir components further down.
   */
  void                       setDeformationBX        (int   deformationBX)   throws PropertyVetoException;
  int                        getDeformationBX();

  void                       setDeformationBY        (int   deformationBY)   throws PropertyVetoException;
  int                        getDeformationBY();

  void                       setDeformationBZ        (int   deformationBZ)   throws PropertyVetoException;
  int                        getDeformationBZ();

  /**
   * DeformationFlag is an int, not a boolean, so any int value passes the signature.
   */
  void                       setDeformationFlag      (int   deformationFlag) throws PropertyVetoException;
  int                        getDeformationFlag();

  /**
   * The three DeformationDir components are separate floats, so changing the direction takes three
   * vetoable calls.
   */
  void                       setDeformationDirX      (float deformationDirX) throws PropertyVetoException;
  float                      getDeformationDirX();

  void                       setDeformationDirY      (float deformationDirY) throws PropertyVetoException;
  float                      getDeformationDirY();

  void                       setDeformationDirZ      (float deformationDirZ) throws PropertyVetoException;
  float                      getDeformationDirZ();

  /**
   * Rayon, RayonCentral and RayonElementCentral are three distinct float properties despite their
   * similar names.
   */
  float                      getRayon();
  void                       setRayon                (float rayon)           throws PropertyVetoException;

  float                      getRayonCentral();
  void                       setRayonCentral       (float rayonCentral)           throws PropertyVetoException;

  /**
   * EcartCX and EcartCY are separate from EcartX and EcartY above; each pair has its own setters.
   */
  float                      getEcartCX();
  void                       setEcartCX              (float ecartCX)         throws PropertyVetoException;

  float                      getEcartCY();
  void                       setEcartCY              (float ecartCY)         throws PropertyVetoException;

  /**
   * EcartAngulaire and the EcartA further down are distinct float properties.
   */
  float                      getEcartAngulaire();
  void                       setEcartAngulaire       (float ecartAngulaire)  throws PropertyVetoException;

  /**
   * NbEltsParAnneau and NbC are ints that the signatures do not relate to NbX, NbY or NbpC.
   */
  int                        getNbEltsParAnneau();
  void                       setNbEltsParAnneau        (int nbEltsParAnneau)         throws PropertyVetoException;

  int                        getNbC();
  void                       setNbC                  (int nbC)               throws PropertyVetoException;

  float                      getRayonElementCentral();
  void                       setRayonElementCentral(float rayonElementCentral)     throws PropertyVetoException;

  float                      getEcartA();
  void                       setEcartA               (float ecartA)          throws PropertyVetoException;

  /**
   * NomFichier is the only String property. The signature does not say whether null is accepted.
   */
  String                     getNomFichier();
  void                       setNomFichier           (String nomFichier)     throws PropertyVetoException;

  /**
   * The translation components are three floats set one at a time, like the focal and fixed-point
   * components.
   */
  float                      getTranslationX();
  float                      getTranslationY();
  float                      getTranslationZ();
  void                       setTranslationX         (float translationX)            throws PropertyVetoException;
  void                       setTranslationY         (float translationY)            throws PropertyVetoException;
  void                       setTranslationZ         (float translationZ)            throws PropertyVetoException;

  /**
   * Rotation1 to Rotation3 are ints that pair by number with the float AngleRadRotation1 to
   * AngleRadRotation3 below, giving three numbered int/float pairs.
   */
  int                        getRotation1();
  int                        getRotation2();
  int                        getRotation3();
  void                       setRotation1            (int rotation1)         throws PropertyVetoException;
  void                       setRotation2            (int rotation2)         throws PropertyVetoException;
  void                       setRotation3            (int rotation3)         throws PropertyVetoException;

  float                      getAngleRadRotation1();
  float                      getAngleRadRotation2();
  float                      getAngleRadRotation3();
  void                       setAngleRadRotation1    (float angleRadRotation1)       throws PropertyVetoException;
  void                       setAngleRadRotation2    (float angleRadRotation2)       throws PropertyVetoException;
  void                       setAngleRadRotation3    (float angleRadRotation3)       throws PropertyVetoException;

  /**
   * TransPuisRot is the only boolean property in this interface.
   */
  boolean                    getTransPuisRot();
  void                       setTransPuisRot         (boolean transPuisRot)          throws PropertyVetoException;
}/*ObjGraphReseau3DDescriptor*/
