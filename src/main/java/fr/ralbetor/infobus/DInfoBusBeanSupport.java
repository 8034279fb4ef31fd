/*
 * Manages a component's connection to a named InfoBus through the standard InfoBusBeanSupport
 * delegate, and turns relative item names into full bus paths. The bus name can only change while
 * disconnected. start creates the delegate and then calls infobusJoined; stop calls infobusLeaving
 * and then drops the delegate, so subclasses hook in through those two methods. buildFullItemName
 * first passes the relative name through expandMacros, which substitutes $name or $(name) from the
 * macro table kept by pushMacrosDefs and popMacrosDefs, or from the array index set by
 * setMacroIndex.
 */
package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.AppliException;
import fr.ralbetor.application.errtrace.AppliRuntimeException;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusMembershipException;

public class DInfoBusBeanSupport
   implements DInfobusMember
{
   /**
    * Non-null exactly while connected: its presence vetoes renaming, makes start return early and
    * lets stop do its work.
    */
   private javax.infobus.InfoBusBeanSupport ibsupport;
   private String infobusName;
   /**
    * Macro table now in force; while it is null, expandMacros returns every name unchanged.
    */
   private HashMap macrosCour;
   /**
    * Saved outer tables, innermost last; it is null whenever no more than one level is active.
    */
   private ArrayList macrosStack;
   private int macroIndex = -1; // >= 0 : valeur de la macro ARRAY_INDEX

   //==================================================================
   // constructeurs====================================================
   //==================================================================
   public DInfoBusBeanSupport() {
   }
   /**
    * A blank name or the text "null" leaves the name unset, so getInfoBusName later falls back to
    * the default bus. No veto can arise here because no delegate exists yet.
    */
   public DInfoBusBeanSupport(String initialBusName) {
      try {
         if(initialBusName != null) {
            initialBusName = initialBusName.trim();
            if(initialBusName.length() == 0)  return;         // passage par ""
            if(initialBusName.equals("null")) return;
            setInfoBusName(initialBusName);
         }
      } catch(java.beans.PropertyVetoException e) { }
   }
   /**
    * Reading the name may store the default name as a side effect.
    */
   public String toString() {
      return getInfoBusName();
   }
   //==================================================================
   // nom du bus et connexion==========================================
   //==================================================================

  /*--------------------------------------------------------------------------------------
   *-  Impossible tant que la connexion au bus est active
   *-->input String
   *-->throw PropertyVetoException
   */
   public void setInfoBusName(String name) throws java.beans.PropertyVetoException {
      // The veto event carries both the current name and the requested one.
      if(ibsupport != null)
         throw new java.beans.PropertyVetoException("connexion infobus active, impossible de changer le nom",
                                      new java.beans.PropertyChangeEvent(this, PROP_infobusName, this.infobusName, name));
      this.infobusName = name;
   }

  /*--------------------------------------------------------------------------------------
   *-
   *-->output String
   */
   public String getInfoBusName() {
      // The default is stored, not just returned, so start and later reads see the same value.
      if(infobusName == null)
         infobusName = DELICOMPONENTS_INFOBUS_NAME;
      return infobusName;
   }

   public synchronized String getInfoBusNameCurrent() {
      if(ibsupport == null)
         return null;
      return ibsupport.getInfoBusName();
   }
  /*--------------------------------------------------------------------------------------
   *- Connexion au bus
   *-->throw AppliException
   */
   public synchronized void start() throws AppliException {
      try {
         if(ibsupport != null)
            return;
         String name = getInfoBusName();
         // The marker "-default" is replaced by the default name, which is also stored so later
         // reads agree with the joined bus.
         if(name == null || "-default".equals(name)) { // fixe le nom par défaut si pas force
         	name = DELICOMPONENTS_INFOBUS_NAME;
         	setInfoBusName(name);
         	}
         // A new delegate is made for each connection; infobusJoined receives the bus the delegate
         // holds once its name is set.
         ibsupport = new javax.infobus.InfoBusBeanSupport();
         ibsupport.setInfoBusName(name);
         infobusJoined(ibsupport.getInfoBus());
      } catch(javax.infobus.InfoBusMembershipException ime) {
         throw new AppliException(ime);
      } catch(java.beans.PropertyVetoException pve) {
         throw new AppliException(pve);
      }
   }

  /*--------------------------------------------------------------------------------------
   *- Déconnexion du bus
   *-->throw AppliException
   */
   public synchronized void stop() throws AppliException {
      try {
         if(ibsupport == null)
            return;
         // Subclass cleanup runs before the delegate's name is cleared, while its bus can still be
         // reached.
         infobusLeaving(ibsupport.getInfoBus());
         ibsupport.setInfoBusName(null);
         ibsupport = null;
      } catch(javax.infobus.InfoBusMembershipException ime) {
         throw new AppliException(ime);
      }
   }

   //==================================================================
   // aide pour connexion au bus=======================================
   //==================================================================

  /*--------------------------------------------------------------------------------------
   *-  Le composant vient de rejoindre un bus
   *-  normalement réimplémentée
   *-->input InfoBus
   *-->throw InfoBusMembershipException
   */
   protected void infobusJoined(InfoBus ib) throws InfoBusMembershipException {
   }

  /*--------------------------------------------------------------------------------------
   *-  Le composant va quitter le bus
   *-  normalement réimplémentée
   *-->input InfoBus
   *-->throw InfoBusMembershipException
   */
   protected void infobusLeaving(InfoBus ib) throws InfoBusMembershipException {
   }

   //==================================================================
   // méthodes interface JavaBean avec InfobusMember====================
   //==================================================================

   public void setInfoBus(javax.infobus.InfoBus infoBus)
      throws java.beans.PropertyVetoException
   {
      // Direct assignment of a bus is refused; connection happens only through setInfoBusName
      // followed by start.
      throw new UnsupportedOperationException("erreur interne : utiliser setInfoBusName()");
   }
   public InfoBus getInfoBus()
   {
      return (ibsupport != null ? this.ibsupport.getInfoBus() : null);
   }

   /**
    * This and the three listener methods below forward to the delegate, so they need start to have
    * run first.
    */
   public void addInfoBusVetoableListener(VetoableChangeListener vcl)
   {
      ibsupport.addInfoBusVetoableListener(vcl);
   }
   public void removeInfoBusVetoableListener(VetoableChangeListener vcl)
   {
      ibsupport.removeInfoBusVetoableListener(vcl);
   }

   public void addInfoBusPropertyListener(PropertyChangeListener pcl)
   {
      ibsupport.addInfoBusPropertyListener(pcl);
   }
   public void removeInfoBusPropertyListener(PropertyChangeListener pcl)
   {
      ibsupport.removeInfoBusPropertyListener(pcl);
   }

   /**
    * A null relName returns pathName as is, before any expansion. Example with bus DeliBus and
    * pathName null: relName "a" gives infobus:/DeliBus/a, and relName "/x" gives
    * infobus:/DeliBus/x.
    */
   public String buildFullItemName(String pathName, String relName) {
      String ibn = getInfoBusPathName(pathName);
      String fullPath;
      if(relName == null)
         return pathName;
      String iname = expandMacros(relName);
      // The expanded name must be non-empty, since its first character is read.
      if(iname.charAt(0) == '/') {
         //-  commencement par / : dans le même infobus mais pas dans le path courant
         fullPath = ibn + iname; // indépendant du pathName (racine du bus)
      }
      else {
         if(iname.startsWith("infobus:"))
            fullPath = iname;
         else
            if(pathName == null)
               fullPath = ibn + "/" + iname;
            else {
               // Example: pathName infobus:/DeliBus/form with relName f gives
               // infobus:/DeliBus/form/f; pathName form also gives infobus:/DeliBus/form/f.
               if(pathName.startsWith(ibn)) {
                  // on a déjà la résolution de l'infobus du pathName
                  fullPath = pathName + "/" + iname;
               }
               else {
                  //- path sans infobus en tête
                  if(pathName.charAt(0) == '/')
                     fullPath = ibn + pathName + "/" + iname;
                  else
                     fullPath = ibn + "/" + pathName + "/" + iname;
               } // !pathName.startsWith(ibn)
            } // pathName != null
      } // iname.charAt(0) != '/'
      // Any '$' still present after expansion, such as when no macro table is set or one left by a
      // doubled $$, becomes a separator, as does every '@'; a$b@c ends as a/b/c.
      fullPath = fullPath.replace('$', '/'); // les '$' et '@' restants servent de séparateurs
      fullPath = fullPath.replace('@', '/');
      return fullPath;
   }

   /**
    * The first push adopts the given map itself. Later pushes save the current table, then
    * shallow-clone it before merging, so inner definitions override outer ones and the saved table
    * stays untouched. Example: pushing {A=1} then {A=2,B=3} gives A=2,B=3; a pop restores {A=1}.
    */
   public void pushMacrosDefs(HashMap macrosDefs)
   {
      if(macrosCour == null)
         macrosCour = macrosDefs;
      else {
         if(macrosStack == null)
            macrosStack = new ArrayList();
         macrosStack.add(macrosCour);
         macrosCour = (HashMap)macrosCour.clone();
         macrosCour.putAll(macrosDefs);
      }
   }
   /**
    * With nothing saved, the table is cleared. Restoring the last saved table sets the stack back
    * to null, which is the state pushMacrosDefs and this method test for.
    */
   public void popMacrosDefs()
   {
      if(macrosStack == null)
         macrosCour = null;
      else {
         int indlast = macrosStack.size() - 1;
         macrosCour = (HashMap)macrosStack.remove(indlast);
         if(indlast == 0)
            macrosStack = null;
      }
   }
   public HashMap getMacrosDefs()
   {
      return macrosCour;
   }
   /**
    * Returns the previous index so a caller can restore it after handling one array element; a
    * negative index turns the ARRAY_INDEX macro off.
    */
   public int setMacroIndex(int indx)
   {
      int lastindx = macroIndex;
      macroIndex = indx;
      return lastindx;
   }
   public int getMacroIndex()
   {
      return macroIndex;
   }
  /*--------------------------------------------------------------------------------------
   *-  Si le pathName ne commence pas par le schéma infobus, la résolution se fait par
   *-  rapport au bus courant, sinon on extrait la partie infobus du pathName
   *-->input String
   *-->output String
   */
   public String getInfoBusPathName(String pathName) {
      // Keeps the text before the second '/': infobus:/DeliBus/form/f yields infobus:/DeliBus.
      // With fewer than two slashes the whole path is returned.
      if(pathName != null && pathName.startsWith(INFOBUS_SCHEME)) {
         int indx = pathName.indexOf('/');
         if(indx < 0)
            return pathName;
         indx = pathName.indexOf('/', indx + 1);
         if(indx < 0)
            return pathName;
         return pathName.substring(0, indx);
      }
      else
         return new StringBuffer(INFOBUS_SCHEME).append('/').append(getInfoBusName()).toString();
   }
   /**
    * Strips pathName and one '/' only when fullName lies under it: with pathName a, a/b/c gives
    * b/c, while ab/c is returned whole.
    */
   public static String getRelItemName(String pathName, String fullName) {
      String relname = fullName;
      if(pathName != null && relname.startsWith(new StringBuffer(pathName).append('/').toString()))
         relname = relname.substring(pathName.length() + 1);
      return relname;
   }
   /**
    * With no '/' or a trailing '/', the name is returned unchanged: a/b/c gives c, and a/b/ stays
    * a/b/.
    */
   public final static String getBaseName(String fullName) {
      if(fullName.length() == 0)
         return fullName;
      int indx = fullName.lastIndexOf('/');
      if(indx < 0 || indx >= fullName.length() - 1)
         return fullName;
      indx++;
      return fullName.substring(indx);
   }
   /**
    * A plain macro name runs from '$' to the next '/' or '$' or the end of the text; $(name) runs
    * to ')'. Names found in the table, or ARRAY_INDEX when the index is set, are replaced; others
    * are copied without their '$'. Example with {F=form} and index 2: $F/x$(ARRAY_INDEX)y gives
    * form/x2y.
    */
   public String expandMacros(String src)
   {
      int indx2 = 0, indx3;
      StringBuffer expandedName = null;

      if(macrosCour == null)
         return src;
      do {
         int indx = indx2;
         indx2 = src.indexOf('$', indx);
         if(indx2 < 0) {
            if(indx == 0) // pas de macro trouvée
               return src;
            indx2 = src.length();
         }
         if(expandedName == null)
            expandedName = new StringBuffer(3 * src.length());
         expandedName.append(src.substring(indx, indx2));
         if(indx2 >= src.length())
            break;

         indx = indx2 + 1;
         boolean needParenthese = false;
         if(src.charAt(indx) == '(') {
            needParenthese = true;
            indx++;
         }

         if(needParenthese) {
            indx2 = src.indexOf(')', indx);
            // Both steps back move to the '$', so a$(b comes out as a$(b.
            if(indx2 < 0) {
               // parenthèse non fermée : la suite est recopiée telle quelle
               indx--;
               if(needParenthese)
                  indx--;
               expandedName.append(src.substring(indx, src.length()));
               break;
            }
         }
         else {
            indx2 = src.indexOf('/', indx);
            indx3 = src.indexOf('$', indx);
            if(indx2 == -1 && indx3 == -1) // cas où c'est la dernière et où elle n'est pas entourée
               indx2 = src.length();
            if(indx3 > -1 && (indx2 < 0 || indx3 < indx2))
               indx2 = indx3;
         }
         // Thus $$ leaves a single '$', which buildFullItemName later turns into '/'.
         if(indx2 == indx) { // nom de macro vide, par exemple '$$' : recopie littérale
            if(needParenthese)
               indx--;
            indx2++;
            expandedName.append(src.substring(indx, indx2));
         }
         else {
            if(indx2 < 0 || indx2 < indx)
               throw new AppliRuntimeException("erreur macro : " + src);

            String macro = src.substring(indx, indx2);
            String replacement = (String)macrosCour.get(macro);
            if(replacement == null && "ARRAY_INDEX".equals(macro) && macroIndex >= 0) // cas des éléments d'array
               replacement = Integer.toString(macroIndex);
            if(replacement != null)
               expandedName.append(replacement);
            else
               expandedName.append(src.substring(indx, indx2));
            // Skips the closing ')' so the next scan starts after it.
            if(needParenthese)
               indx2++;
         } // indx2 != indx
      } while(indx2 < src.length());
      return expandedName.toString();
   } // expandMacros

} // DInfoBusBeanSupport
