package fr.ralbetor.xml.dtd2java;

import fr.ralbetor.application.errtrace.AppliError;
import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.java.io.DFile;
import fr.ralbetor.java.util.DresourceBundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * engendrement d'un source java à partir d'un document XML et du parser associé
 * représentant le DTD associé (données membres de la construction + les méthodes
 * associées)
 */
public class JavaSrcWriter {
	/** ressource bundle associé à cette classe */
	static DresourceBundle res = DresourceBundle.getBundle(JavaSrcWriter.class);

	/** répertoire de création des classes java */
	private String targetDirpath = "c:/tmp";

	/** chargeur de classes XML */
	XmlClassLoader	classLoader		= null;

	/** un simple flag indiquant la génération systématique des fabriques quel que soit le nom des packages */
	private boolean generateAllPackages = false;

	/**
	 * constructeur sans paramètre
	 */
	public 	JavaSrcWriter(  ) {

		super(  );
	}

	/**
	 * constructeur avec un chargeur de classes XML
	 * 
	 * @param loader le chargeur de classes XML
	 */
	public 	JavaSrcWriter( XmlClassLoader loader ) {

		super(  );

		// mémorisation du chargeur de classes
		classLoader = loader;
	}

	/**
	 * positionner le répertoire de création des classes java
	 * 
	 * @param dirpath le répertoire de création des classes java
	 */
	public void setTargetDirpath( String dirpath ) {

		// mémorisation du répertoire de création
		targetDirpath = dirpath;
	}

	/**
	 * retourner le répertoire de création des classes java
	 * 
	 * @return le répertoire de création des classes java
	 */
	public String getTargetDirpath(  ) {

		return(targetDirpath);
	}

	/**
	 * positionner le flag indiquant la génération systématique des fabriques
	 * quel que soit le nom des packages
	 * 
	 * @param generate true <-> generation systématique 
	 */
	public void setGenerateAllPackages( boolean generate ) {

		// mémorisation du flag
		generateAllPackages = generate;
	}

	/**
	 * retourner le flag indiquant la génération systématique des fabriques
	 * quel que soit le nom des packages
	 * 
	 * @return true <-> generation systématique 
	 */
	public boolean isGenerateAllPackages(  ) {

		return(generateAllPackages);
	}

	/**
	 * recopie le dtd associé dans le répertoire du package de la classe racine
	 */
	private void copyDtd(  ) throws Exception {

		// recherche du répertoire complet de création des source java
		String newDtdDir;

		// Requires a class loader. Using the no-argument constructor leaves classLoader null, and
		// every generation path then throws here or earlier.
		newDtdDir = MaquetteClass.makePathFromjavaName( targetDirpath, classLoader.getRootClass(  ).getPackageName(  ) );

		// recherche du nom du fichier à copier
		String fileTocopy	= classLoader.getDtdRef(  );

		// chemin du fichier désigné par l'URL
		fileTocopy = new java.io.File( new java.net.URL( fileTocopy ).toURI(  ) ).getPath(  );

		// récupération et copie du dtd associé avec vérification ....
		try {
			DFile	origDtdfile	= new DFile( fileTocopy );
			DFile	destDtdfile	= new DFile( newDtdDir, DFile.getName( fileTocopy ) );

			// Copies only when the source and destination compare as different files, which avoids
			// deleting a file that is its own source. The destination is made read-only after the
			// copy.
			if( origDtdfile.compareTo( destDtdfile ) != 0 ) {
				destDtdfile.setWritable( true );
				destDtdfile.delete();
				origDtdfile.copyTo( destDtdfile );
				destDtdfile.setReadOnly();
				Trace.logDetail( res.getFormattedString(
					"successfulDtdCopy",
					new Object[] { origDtdfile.getAbsolutePath(), destDtdfile.getAbsolutePath() } ) );
			} else {
				Trace.logDetail( res.getFormattedString(
					"impossibleDtdCopy",
					new Object[] { origDtdfile.getAbsolutePath(), destDtdfile.getAbsolutePath() } ) );
			}
		} catch( Exception exc ) {
			throw new AppliException( 
				exc, 
				res.getFormattedString( "errorDtdCopy", new Object[] { fileTocopy, newDtdDir } ) ) ;
		}
	}

	/**
	 * créé les classes java et les écrit sur disque
	 */
	public void createSrcFiles(  ) throws Exception {

		// constitution de la classe qui représente la classe java après modification(s)
		MaquetteClass	classCour;

		// récupération du nom du package racine
		String			rootPackage	= null;

		// rootPackage stays null when all packages are generated. The short-circuit in the filter
		// below depends on that to avoid a null dereference.
		if( generateAllPackages == false ) {
			rootPackage = classLoader.getRootClass(  ).getPackageName(  );
		}

		// génération des classes java
		Enumeration	e			= classLoader.getMaquetteClass(  );

		while( e.hasMoreElements(  ) ) {
			classCour = (MaquetteClass) e.nextElement(  );

			// si pas de générations systématique des fabriques quel que soit le nom des packages
			if( (generateAllPackages == false) && (rootPackage.equals( classCour.getPackageName(  ) ) == false) ) {
				// on ne génére que les classes appartenant au package de la classe racine
				continue;
			}

			// External types and simple elements produce no source file. They are only logged.
			if( classCour.isExternalType(  ) ) {
				// type externe : la classe java n'est pas engendrée
				Trace.logDetail( res.getString( "classeVidePourTypeExtNonGene" ) + classCour.getTagName(  ) + ">" );

				continue;
			} else {
				// la classe est conforme à un type de donnée Java/XML => pas besoin de la générée
				if( classCour.isSimpleElement(  ) == false ) {
					Trace.logDetail( res.getString( "creationClasse" ) + classCour.getTagName(  ) + "> -> " );

					// création de la classe représentative
					classCour.toJavaSrc( targetDirpath );
					Trace.logDetail( res.getString( "ok" ) );
				} else {
					Trace.logDetail( res.getString( "classeTransformee" ) + classCour.getTagName(  ) + ">" );
				}
			}
		}

		// copie du DTD associé dans le répertoire du package racine
		copyDtd(  );

		// recherche de la liste des packages et génération des fabriques associées
		if( generateAllPackages == false ) {
			// When the flag is off, only the factory of the root package is written.
			toJavaSrcFactory( targetDirpath, rootPackage );
		} else {
			toJavaSrcFactories( targetDirpath );
		}

		Trace.logDetail( res.getString( "generationTerminee" ) );
	}

	/**
	 * engendre les classes Java des fabriques d'objets de chacun des packages
	 * du document XML 
	 * 
	 * @param dirpath le répertoire de création des classes
	 * 
	 * @exception AppliError levée si un problème quelconque se produit
	 */
	private void toJavaSrcFactories( String dirpath ) throws AppliError, IOException {

		// mémorisation des différents packages java trouvés
		Vector	packagesList	= new Vector(  );

		// constitution de la classe qui représente la classe java après modification(s)
		MaquetteClass	classCour;

		// génération des classes java
		Enumeration		e	= classLoader.getMaquetteClass(  );

		while( e.hasMoreElements(  ) ) {
			classCour = (MaquetteClass) e.nextElement(  );

			// si l'attribut indique que ce n'est pas une classe externe 
			// => il faut créer une fabrique java si ce n'a pas déjà été fait
			if( classCour.isExternalType(  ) || classCour.isSimpleElement(  ) ) {
				continue;
			}

			String	packageName	= classCour.getPackageName(  );

			// A package name is required for every generated class. One missing name aborts
			// generation of all factories.
			if( packageName == null ) {
				// si l'attribut dtd2java:package est manquant => on lève une exception
				throw new AppliError( "<" + classCour.getTagName(  ) + res.getString( "AttributDtd2javaPackageNondef" ) );
			}

			// si pas encore stocké dans le vecteur 
			// => on l'ajoute car on n'aura qu'une fabrique par package
			if( packagesList.contains( packageName ) == false ) {
				// Records each package once, in first-seen order, so one factory class is produced
				// per package.
				packagesList.add( packageName );
			}
		}

		// traitement des différents packages trouvés
		e = packagesList.elements(  );

		while( e.hasMoreElements(  ) ) {
			String	packageName	= (String) e.nextElement(  );

			toJavaSrcFactory( dirpath, packageName );
		}
	}


	/**
	 * engendre une classe Java de fabrique d'objets du package spécifié 
	 * en créant un seul point d'entrée pour créer chacun d'eux à partir des
	 * documents XML 
	 * 
	 * @param dirpath le répertoire de création des classes
	 * @param packageName le nom du package en java
	 * 
	 * @exception AppliError levée si un problème quelconque se produit
	 */
	private void toJavaSrcFactory(
		String			dirpath,
		String			packageName )
	throws AppliError, IOException {

		// constitution du chemin d'accès
		String	packagePath	= MaquetteClass.makePathFromjavaName( dirpath, packageName );

		// vérification de l'existence
		File	packageFile	= new File( packagePath );

		// Fails only when the directory neither exists nor can be created.
		if( packageFile.isDirectory(  ) == false && packageFile.mkdirs(  ) == false ) {
			throw new AppliError(
				res.getString( "impossibleCreerOuAcceder" ) + packageFile.getAbsolutePath(  ) );
		}

		// constitution du nom de classe java de la fabrique
		String	factoryClassName	= MaquetteClass.getPackageFactoryClassName( packageName );

		// création et écriture de la classe java de la fabrique ....

		// verif de l'existence
		File	fullpath	= new File( packagePath, factoryClassName + ".java" );

		// suppression de l'éventuel fichier en conflit
		fullpath.setWritable( true );
		fullpath.delete(  );

		// création et initialisation de l'objet d'écriture dans le fichier à créer
		PrintWriter	writer;

		writer = new TunablePrintWriter( new BufferedWriter( new FileWriter( fullpath ) ) );

		// génération du code source
		try {
			// includes
			writer.println( "/*" );
			writer.println( "\tgénéré automatiquement par dtd2Java, NE PAS MODIFIER" );
			writer.println( "*\tAcme (contact@acme.example) France" );
			writer.println( "*" );
			writer.println( "*\tDTD public ID : " + classLoader.getDtdPublicId(  ) );
			writer.println( "*\tDTD source    : " + classLoader.getDtdRef(  ) );
			writer.println( "*\trôle          : object factory pour " + packageName );
			writer.println( "*/" );
			// déclaration du package de la fabrique
			if( packageName != null && packageName.length(  ) > 0 ) {
				writer.println( "package " + packageName + ";" );
				writer.println(  );
				writer.println(  );
			}

			// *** déclaration de la classe ***
			writer.print( "public" );

			// déclaration du nom de la classe java
			writer.print( " class " + factoryClassName + " " );

			// déclaration du début de corps et du constructeur pour stopper l'instanciation de la fabrique
			writer.println( "{" );
			writer.println( "\t//NB le constructeur est 'private' volontairement car toutes les méthodes sont statiques" );
			writer.println( "\tprivate " + factoryClassName + "() {" );
			writer.println( "\t}" );
			writer.println(  );

			// écriture des méthodes de récupération des informations liées au dtd associé

			//    getDTDPublicId
			toJavaSrcMethodGetID( writer, classLoader.getDtdPublicId(  ), true );

			// remplacement du chemin du DTD par son nom court
			String	s;

			// For a file URL only the file name is kept, and for any other URL its path is kept. A
			// string that is not a URL is treated as a path, and its name is taken.
			s = classLoader.getDtdRef(  );
			try {
				URL	url = new URL( s );

				s = url.getPath(  );
				if( "file".equalsIgnoreCase( url.getProtocol(  ) ) )
					s = DFile.getName( s );
			} catch( MalformedURLException mure ) {
				s = DFile.getName( s );
			}
			toJavaSrcMethodGetID( writer, s, false );

			// écriture des méthodes associées au document
			// si l'attribut indique que ce n'est pas une classe externe 
			// => il faut créer une fabrique java
			Enumeration	e	= classLoader.getMaquetteClass(  );

			while( e.hasMoreElements(  ) ) {
				MaquetteClass	classCour	= (MaquetteClass) e.nextElement(  );

				if( classCour.isExternalType(  ) || classCour.isSimpleElement(  ) )
					continue;

				// le package de la classe est-il le même que celui générée par cette fabrique ?
				if( packageName.equals( classCour.getPackageName(  ) ) == false )
					continue;

				// écriture de la/les méthodes qui créent l'objet XML
				classCour.toJavaSrcMethodCreate( writer );
			}

			// fermeture de l'accolade indiquant la fin de la classe
			writer.println( "}" );
			// The writer is closed before the error check, so checkError covers the flush of
			// buffered output.
			writer.close(  );

			// positionnement du fichier en READ ONLY
			fullpath.setReadOnly(  );

			if( writer.checkError(  ) )
				throw new AppliError( res.getString( "erreurSurEcriture" ) + fullpath );
		} // fin du try pour l'écriture des classes java
		catch( AppliError ae ) {
			// effacement du fichier partiellement créé
			fullpath.delete(  );

			// The failed file is removed before the error is handled. The error is not rethrown
			// from this method.
			ae.processException(  );
		} catch( Exception e ) {
			// effacement du fichier partiellement créé
			fullpath.delete(  );
			( new AppliError( e ) ).processException(  );
		}
	}

	/**
	 * écriture de l'identifiant publique du dtd associé
	 * @param writer l'objet de retransmission de la collection de classes java
	 * @param id l'identifiant du dtd à écrire
	 * @param ispublic vrai si l'identifiant est publique
	 */
	private void toJavaSrcMethodGetID(
		PrintWriter	writer,
		String		id,
		boolean		ispublic ) {

		writer.print( "\t" );

		// declaration de la méthode
		writer.print( "public static String " );

		// déclaration du nom de la méthode
		String	s	= "getDtdPublicId";

		if( ispublic == false )
			s = "getDtdName";
		writer.print( s );
		writer.print( "( )" );

		// ouverture de la méthode car besoin de texte ....
		writer.println( " {" );

		// écriture de la valeur de l'identifiant demandé
		writer.println( "\t\treturn \"" + id + "\";" );

		// on ferme la méthode
		writer.println( "\t}" );
	}
}
