package fr.ralbetor.java.util;

import java.io.PrintStream;

/**
 * Notre interface de StopWatch pour mesurer du temps avec la plus grande  
 * précision possible.
 * 
 * Règles d'utilisation
 * Si on doit faire plus de start il faut faire reset avant
 * Il est impossible de faire des sous start
 * 
 */
public interface StopWatch { 

    /**
     *  Si le chronomètre est en marche, il est d'abord arrêté.
     *  Déclenche le chronomètre.
     */
    public void start();

    /**
     *  Réserve en mémoire un tableau de double pour une capacité
     *  de nbpoints.
     */
    public void allocate(int nbpoints);

    /**
     *  Si le chronomètre n'est pas en marche aucun effet.
     *  Arrête le chronomètre.
     */
    public void stop();

    /**
     *  Equivalent à stop() plus stock de la valeur du chrono 
     *  par rapport à un nom.
     *  Idéal lors d'un profilage.
     */
    public void stop(String name);

    /**
     *  Récupère en msec, la durée écoulée depuis le dernier start,
     *  ou la durée mesurée si le chronomètre est arrêté.
     */
    public double getDuration();

    /**
     *  Equivalent à getDuration plus stock de la valeur du chrono 
     *  par rapport à un nom.
     *  Idéal lors d'un profilage.
     */
    public double getDuration(String name);

    /**
     *  Récupère le résultat du chronomètre de stop.
     *  Si beaucoup de points, la chaine peut être longue.
     */
    public String getDurationString(String title);

    /**
     *   Convertit avec getDurationString et affiche le résultat 
     *   du chronomètre dans out.
     */
    public void printDuration(String title, PrintStream out);

    /**
     *   Raz du chronomètre.
     */
    public void reset();

}
