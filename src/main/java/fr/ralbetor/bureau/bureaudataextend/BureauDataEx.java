package fr.ralbetor.bureau.bureaudataextend;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.bureau.bureaudata.BureauData;
import fr.ralbetor.bureau.bureaudata.Data;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;
import fr.ralbetor.xml.dtd2java.XmlClassLoader;
import fr.ralbetor.xml.dtd2java.XmlReader;
import fr.ralbetor.xml.dtd2java.XmlWriter;

import java.beans.PropertyVetoException;
import java.text.MessageFormat;

/** classe BureauData vers format xml : salle des machines permettant d'ecrire le XML 
*   et de reconstruire le BureauData a partir de l'XML.
**/
public class BureauDataEx extends BureauData {
    /**
     * Source of the localized messages used for logging and errors.
     */
    static DresourceBundle res=DresourceBundle.getBundle(BureauDataEx.class);

    // methode d'ecriture du fichier defini a partir de la
    // donnee system du format de bureau apre xml
    // on donne plutot le nom complet du fichier cible que la racine
    // par defaut on gere une seule version ...
    public void writeToXmlFile(String bureauDtdFullPath, String xmlFileFullPath)
            throws AppliError {
        // utilisation des classes de format Java
        // utilisation de la zone de data utilisateur pour l'ecriture au format;
        // (autre solution : utiliser un classloader ad hoc )
        try {
            // The DTD is parsed first so the writer can map this object's classes to XML elements.
            XmlClassLoader classLoader = new XmlClassLoader();
            classLoader.parseDtd(bureauDtdFullPath);

            XmlWriter xmlwr = new XmlWriter(classLoader);
            xmlwr.write(this, xmlFileFullPath);
            Trace.logDetail(res.getString("fichierEnregistre")+xmlFileFullPath);
        } catch (AppliError ae) { throw ae;
        } catch (Exception exGeneral) { throw new AppliError(exGeneral); };
    }

    // methode de creation d'un bureaudate avec lecture du fichier xml;
    // on donne le nom complet du fichier pas sa racine
    // par defaut on gere une seule version : cette dtd ...
    // utilisation des classes de format Java
    public static BureauData createFromXmlFile(String xmlFileFullPath)
            throws AppliError {

        DFile file=new DFile(xmlFileFullPath);
        // A missing file is not an error: it is logged and null is returned, so callers must
        // handle null.
        if (file.exists()) {
            // lecture du fichier XML
            try{
                XmlClassLoader classLoader=new XmlClassLoader();

                XmlReader xml=new XmlReader(classLoader);
                return (BureauData)xml.read(xmlFileFullPath);
            } catch(ClassCastException ec){
                Object[] messageArguments={xmlFileFullPath};
                MessageFormat formatter=new MessageFormat("");
                formatter.setLocale(res.getLocale());
                formatter.applyPattern(res.getString("noTypeBureauData"));
                String message = formatter.format(messageArguments);
                throw new AppliError(message);
            }catch(Exception exGeneral){ throw new AppliError(exGeneral);}
        } else {
            Object[] messageArguments={xmlFileFullPath};
            MessageFormat formatter=new MessageFormat("");
            formatter.setLocale(res.getLocale());
            formatter.applyPattern(res.getString("noStockParamBureau"));
            String message = formatter.format(messageArguments);
            Trace.logDetail(message);
        };
        return null;
    }

    // vide l'arbre et remet a zero l'indicateur de changement;
    public void reset() throws PropertyVetoException {
        // The order matters: clearing the datas may itself set the changed flag, so the flag is
        // reset last.
        this.setDatas(null);
        this.setDataChanged(false);
    }

    public void enregistrerDataFileName(String dataFileName) throws PropertyVetoException {
        Data data=new Data();
        data.setFileName(dataFileName);
        this.addDatas(data);
    }

}
