/*
 * Command-line driver that dispatches on its first argument. gen and gena parse a DTD and generate
 * Java sources, and create builds a sample XML from a DTD. read loads an XML file into objects
 * twice with separate loaders, and rw also writes the result to a second file. Trace output also
 * goes to dtd2java.log, and main ends by calling System.exit with errcode.
 */
package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.DefaultTraceListenerFile;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

/**
 * Génération de sources Java à partir d'un DTD, lecture et écriture de fichiers Xml
 */
 
public class Dtd2Java {

// Ressources associées à cette classe
static DresourceBundle res = DresourceBundle.getBundle (Dtd2Java.class);

private static final String DTD2JAVA_ID = "dtd2java version 1.0";

/**
 * Exit status: 0 on success, 1 when generation logged only warnings, -1 on errors or exceptions,
 * -2 on a Java Error.
 */
private static int errcode = 0;

    public static void main (String[] args) {
        try {

            Trace.setLogMaskFull();

            // Ajouter l'écoute de la trace dans un fichier
            DefaultTraceListenerFile tlF = new DefaultTraceListenerFile();
            // Adds a file listener so all trace output is also written to dtd2java.log in the
            // working directory.
            tlF.setTraceFileName ("dtd2java.log");
            Trace.addTraceListener (tlF);

            // Le chargeur de classes
            XmlClassLoader classLoader = new XmlClassLoader();

            // When none of these flags is set but the command is "read", the XML load branch runs
            // without writing output.
            boolean generate = false, readwrite = false, createxml = false;

            // Traitement des arguments
            if (args.length < 1)
                throw new AppliError (res.getString("erreurUtiliserMoinsHouPtInterrogation"));

            // Demande de help
            if (args[0].equalsIgnoreCase("-h") || args[0].equals("/?")) {
               // System.exit halts here, so the finally block does not run for help.
               printHelp();
               System.exit (0);
            }

            // gen and gena share the generation path; gena additionally asks the writer to
            // generate all packages.
            generate = args[0].equalsIgnoreCase("gen") || args[0].equalsIgnoreCase("gena");
            readwrite = args[0].equalsIgnoreCase("rw");
            createxml = args[0].equalsIgnoreCase("create");
            if (!generate && !readwrite && !createxml && !args[0].equalsIgnoreCase("read"))
                throw new AppliError(res.getString("commandeInconnue") + args[0]);

            // Every command needs a file as the second argument.
            if (args.length < 2)
                throw new AppliError (res.getString("erreurUtiliserMoinsHouPtInterrogation"));

            // Récupération du fichier d'entrée
            String ext = "xml";
            // DTD input for gen, gena and create; XML input for read and rw. The extension is
            // passed to DFile.addExtension with the file name.
            if (generate || createxml) ext = "dtd";
            String inputFile = DFile.addExtension (args[1], ext);

            errcode = 0;

            if (generate) {
                // Générer les fichiers sources
                Trace.logDetail(DTD2JAVA_ID);
                Trace.logDetail(res.getString("debutLectureDtd") + inputFile);

                // The parsed DTD is held by classLoader, which the source writer below is built
                // on.
                classLoader.parseDtd (inputFile);

                Trace.logDetail(res.getString("FinLectureDtd"));

                // Le générateur de sources
                JavaSrcWriter javawr = new JavaSrcWriter(classLoader);

                // Package de restauration
                if (args[0].equalsIgnoreCase("gena"))
                    javawr.setGenerateAllPackages(true);

                // Le répertoire cible
                if (args.length >= 3)
                    javawr.setTargetDirpath (args[2]);

                // Générer les classes Java plus leur package de restauration
                Trace.logDetail(res.getString("debutCreationsources") + javawr.getTargetDirpath());
                // An optional third argument sets the target directory before sources are written.
                javawr.createSrcFiles();
                Trace.logDetail(res.getString("finDeCreation"));

                // Terminé
                Trace.logStats(true);
                // Sets the exit status from trace counters: any error gives -1, otherwise any
                // warning gives 1.
                if (Trace.getErrors() != 0) errcode = -1;
                else if (Trace.getWarnings() != 0) errcode = 1;

            } else if (createxml) {
                /* ******* CREATION d'une instance de l'ébauche du XML ***** */
                Trace.logDetail(DTD2JAVA_ID);
                // Construction does all the sample-building work; no statistics are logged in this
                // mode.
                new GeneratingSample(inputFile);
            } else {/* ********** MISE EN MEMOIRE DE XML  ********* */

                Trace.logDetail(DTD2JAVA_ID);

                // Constructeur de XmlReader
                XmlReader xml = new XmlReader(classLoader);

                // Mise en mémoire
                Trace.logDetail(res.getString("debutRestaurationXml") + inputFile);
                // Elapsed time around each read is reported in milliseconds.
                long dt = System.currentTimeMillis();
                Object root = xml.read(inputFile);
                dt = System.currentTimeMillis() - dt;
                Trace.logDetail(res.getString("finDeRestauration") + root + res.getString("temps") + dt + res.getString("msec"));

                // Second chargeur de classes
                XmlClassLoader classLoader2 = new XmlClassLoader();
                // Constructeur de XmlReader
                xml = new XmlReader(classLoader2);

                Trace.logDetail(res.getString("debutRestaurationDeuxXml") + inputFile);
                dt = System.currentTimeMillis();
                root = xml.read(inputFile);
                dt = System.currentTimeMillis()-dt;
                Trace.logDetail(res.getString("finDeRestauration") + root + res.getString("temps") + dt + res.getString("msec"));

                // Constructeur de XmlWriter
                if (readwrite) {

                    // Serialisation dans un autre fichier
                    DFile of = new DFile(inputFile);
                    // Output goes to c:/tmp/ with the input file's name. The writer uses the first
                    // loader, while root comes from the second read.
                    String outputFile = "c:/tmp/" + of.getName();
                    XmlWriter xmlwr = new XmlWriter(classLoader);

                    Trace.logDetail(res.getString("debutEcritureXml") + outputFile);
                    dt = System.currentTimeMillis();
                    xmlwr.write(root, outputFile);
                    dt = System.currentTimeMillis() - dt;
                    Trace.logDetail(res.getString("finEcritureTempsEgal") + dt + res.getString("msec"));
                }

                Trace.logStats(true);
            }
        } catch (AppliException appliErr) {
            // AppliException is processed and other exceptions are wrapped and processed; both
            // give -1.
            appliErr.process();
            errcode = -1;
        } catch (Exception ex) {
            new AppliException(ex).process();
            errcode = -1;
        } catch (Error er) {
            // A Java Error is printed, logged and reported with -2; the finally block then exits
            // with errcode in every case that reaches it.
            er.printStackTrace();
            new AppliException(er).log();
            errcode = -2;
        } finally {
            System.exit (errcode);
        }
    }

    /**
     * Affichage de l'aide
     */
    static void printHelp () {
        Trace.logHelp(DTD2JAVA_ID);
        Trace.logHelp(res.getString("dtd2javaActionFileTargetDir"));
        Trace.logHelp(res.getString("actionGenGenaReadRwCreate"));
        Trace.logHelp(res.getString("tgenGenerationSources"));
        Trace.logHelp(res.getString("tgenaGenerationSourcesPlus"));
        Trace.logHelp(res.getString("treadLectureXml"));
        Trace.logHelp(res.getString("trwLectureXml"));
        Trace.logHelp(res.getString("creationDuXml"));
        Trace.logHelp(res.getString("onUtiliseLeDtd"));
        Trace.logHelp(res.getString("tcreateCreationXmlInteractive"));
        Trace.logHelp("");
        Trace.logHelp(res.getString("tfileFichierDtdouXml"));
        Trace.logHelp(res.getString("ttargetdirRepDesClasses"));
    }
}
