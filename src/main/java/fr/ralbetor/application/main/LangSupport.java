package fr.ralbetor.application.main;

import java.util.HashMap;

/**
 * Supplies the dictionary used to translate Deli labels into another language.
 */
public interface LangSupport
{
  /**
   * Dictionnaire basé sur des pairs "Deli langue" et "langue du dictionnaire". Par exemple, les paires
   * peuvent être : "Accueil"(deli) - "Home"(anglais)
   * @return HashMap
   */
  public HashMap getDictionaryToLang();
}
