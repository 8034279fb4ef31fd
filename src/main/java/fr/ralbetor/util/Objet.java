/*
 * Turns an Integer, Double, Float or String into a float, double or int, and finds an object's
 * index in an array. For float and double, String input may use a comma as the decimal separator.
 * getIntegerValue parses a String into a Double and then calls itself, so strings go through the
 * same precision check as Doubles. main prints a series of sample conversions, including several
 * that lose precision.
 */
package fr.ralbetor.util;

import fr.ralbetor.java.util.DresourceBundle;

// fonctions-utilitaires pour les primitifs et les objets correspondants

public class Objet{
  /**
   * Resource bundle tied to this class; it supplies the precision-loss messages printed by
   * getIntegerValue.
   */
  static DresourceBundle res = DresourceBundle.getBundle(Objet.class);
	
  // trouve l'indice d'un objet dans un tableau ou -1
  public static int getIdObjetDansTab(Object [] tab,Object objRecherche){
    if (tab != null){
      for (int i = 0; i < tab.length; i++){
        if (objRecherche == tab[i])
          return i;
        if (objRecherche instanceof String)
          if (tab[i] instanceof String)
            if (((String)objRecherche).compareTo((String)tab[i]) == 0)
              return i;
        }
    }
    return -1;
  } 

  public static float getFloatValue(Object object)throws NumberFormatException{
    // valeur stays 0 unless one of the type branches below assigns it.
    float valeur=(float)0.0;
    if (object==null)
      new fr.ralbetor.application.errtrace.AppliError(new Exception(),"POINTEUR NULL",0);
    if (object instanceof Integer)
      valeur=((Integer)object).floatValue();
    else if (object instanceof Double){
      valeur=((Double)object).floatValue();	
    }	
    else if (object instanceof Float){
      valeur=((Float)object).floatValue();	
    }	
    else if (object instanceof String){
      try{
        String str=(String)object;
        // Accepts a comma decimal separator: "0,3613" becomes "0.3613" and parses to 0.3613f.
        str=str.replace(',','.');
        valeur=new Float(str).floatValue(); // o str.ToDouble
      }
      catch(NumberFormatException numberFormatException){
        throw numberFormatException; // attention a ne pas se faire piéger
      } 
    }
    else // objet inattendu
      new fr.ralbetor.application.errtrace.AppliError (new Exception(),"CASE INATTENDU",1);
    return valeur;
  }

  public static double getDoubleValue(Object object)throws NumberFormatException{
    double valeur=0;
    if (object==null)
      new fr.ralbetor.application.errtrace.AppliError (new Exception(),"POINTEUR NULL",0);
    if (object instanceof Integer)
      valeur=((Integer)object).doubleValue();
    else if (object instanceof Double){
      valeur=((Double)object).doubleValue();	
    }	
    else if (object instanceof Float){
      valeur=((Float)object).doubleValue();	
    }	
    else if (object instanceof String){
      try{
        String str=(String) object;
        // Same comma handling as getFloatValue, parsed as a double instead.
        str=str.replace(',','.');
        valeur=new Double(str).doubleValue(); // o str.ToDouble
      }
      catch(NumberFormatException numberFormatException){
        throw numberFormatException; // attention a ne pas se faire piéger
      } 
    }
    else // objet inattendu
      new fr.ralbetor.application.errtrace.AppliError (new Exception(),"CASE INATTENDU",1);
    return valeur;
  }
  

  public static int getIntegerValue(Object object)throws NumberFormatException{
    int valeur=0;
    if (object==null)
      new fr.ralbetor.application.errtrace.AppliError(new Exception(),"POINTEUR NULL",0);
    if (object instanceof Integer)
      valeur=((Integer)object).intValue();
    else if (object instanceof Double){
      // intValue truncates toward zero, so comparing it back with the double detects a fractional
      // part: 11.1 gives 11, which differs, and the loss message is printed; 11.0 gives 11 and
      // passes.
      valeur=((Double)object).intValue();
      if (valeur!=((Double)object).doubleValue()){
        System.out.println(res.getString("PertePrecisConvDoubleInt"));
        new fr.ralbetor.application.errtrace.AppliError(new Exception(),"VALEUR ILLEGALE",1);
      }	
    }	
    else if (object instanceof Float){
      valeur=((Float)object).intValue();
      // Same check as for Double: 10.1f truncates to 10, which differs from 10.1f.
      if (valeur!=((Float)object).floatValue()){
        System.out.println(res.getString("PertePrecisConvFloatInt"));
        new fr.ralbetor.application.errtrace.AppliError(new Exception(),"VALEUR ILLEGALE",2);
      }
    }	
    else if (object instanceof String){
      try{
         // No comma replacement here, so "0,5" makes new Double throw NumberFormatException.
         // "20E-01" parses to 2.0 and yields 2; "20E-02" parses to 0.2, yields 0 and hits the
         // precision-loss branch.
         Double valDouble=new Double((String)object);
         valeur=getIntegerValue(valDouble);
      }
      catch(NumberFormatException numberFormatException){
        throw numberFormatException; // attention a ne pas se faire piéger
      } 
    }
    else // objet inattendu
      new fr.ralbetor.application.errtrace.AppliError(new Exception(),"CASE INATTENDU",3);
    return valeur;
  }
	

  /**
   * Demonstration run; the last three integer cases (10.1f, 11.1 and "20E-02") exercise the
   * precision-loss messages.
   */
  public static void main (String args []){
   System.out.println("----------- test getFloatValue--------------");  
   float valeur=0;
   valeur=getFloatValue(new Integer(10));
   System.out.println("Integer : valeur == "+valeur);
   valeur=getFloatValue(new Float(10.1));
   System.out.println("Float : valeur == "+valeur);
   valeur=getFloatValue(new Double(10.01));
   System.out.println("Double : valeur == "+valeur);
   valeur=getFloatValue(new String("0.3613"));
   System.out.println("String : valeur == "+valeur);
   valeur=getFloatValue(new String("0.86130E-01"));
   System.out.println("String : valeur == "+valeur);
   valeur=getFloatValue(new Float("0.36130E-01"));
   System.out.println("String : valeur == "+valeur);
   valeur=getFloatValue(new Float("0.36130E+01"));
   System.out.println("String : valeur == "+valeur);
   valeur=getFloatValue(new String("0,3613"));
   System.out.println("String : valeur == "+valeur);
   
   
   System.out.println("----------- test getIntegerValue--------------");  
   int valeur1=0;
   valeur1=getIntegerValue(new Integer(10));
   System.out.println("Integer : valeur == "+valeur1);
   valeur1=getIntegerValue(new Float(10.0));
   System.out.println("Float : valeur == "+valeur1);
   valeur1=getIntegerValue(new Double(11.0));
   System.out.println("Double : valeur == "+valeur1);
   valeur1=getIntegerValue(new String("20"));
   System.out.println("String : valeur == "+valeur1);
   valeur1=getIntegerValue(new String("0.10000E+02"));
   System.out.println("String : valeur == "+valeur1);
   valeur1=getIntegerValue(new String("20E-01"));
   System.out.println("String : valeur == "+valeur1);
   valeur1=getIntegerValue(new Float(10.1));
   System.out.println("Float : valeur == "+valeur1);
   valeur1=getIntegerValue(new Double(11.1));
   System.out.println("Double : valeur == "+valeur1);
   valeur1=getIntegerValue(new String("20E-02"));
   System.out.println("String : valeur == "+valeur1);
   System.out.println("----------- fin test --------------");  
   
      
  }
}
