/*
 * Plain holder for one case category as edited by CasecategoryForm: its name, the interventional
 * cardiology and minimally invasive surgery flags, and the data-version features that pick which
 * dictionary rows and options the form offers.
 */
package pl.jaldano.ecdbc.forms.casecategory;

import pl.jaldano.ecdbc.DataVersionFeatures;

/**
 * The Case category DB entity.
 */
public class Casecategory {
   private String casecategoryName;
   private boolean intervCard;
   private boolean minInvSurg;
   /**
    * Must be set before the object is passed to CasecategoryForm, whose constructor calls its
    * methods directly.
    */
   private DataVersionFeatures dataVersion;
   
   
   public String getCasecategoryName() {
      return casecategoryName;
   }

   public void setCasecategoryName(String casecategoryName) {
      this.casecategoryName = casecategoryName;
   }

   public boolean isIntervCard() {
      return intervCard;
   }

   public void setIntervCard(boolean intervCard) {
      this.intervCard = intervCard;
   }

   public DataVersionFeatures getDataVersionFeatures() {
      return dataVersion;
   }

   public void setDataVersionFeatures(DataVersionFeatures dataVersion) {
      this.dataVersion = dataVersion;
   }

   public boolean isMinInvSurg() {
      return minInvSurg;
   }

   public void setMinInvSurg(boolean minInvSurg) {
      this.minInvSurg = minInvSurg;
   }

}
