package fr.ralbetor.decoration;

/** interface pour mÃ©moriser les couleurs d'un <code>Drawingsheet</code>.
 */
public interface DecorationDescriptor
{
    /**
     * Range of a color component, 0 to 255.
     */
    int MAX_COLOR_VALUE = 255;
    int MIN_COLOR_VALUE = 0;

    int getBackGround_Red();

    int getBackGround_Green();

    int getBackGround_Blue();


}
