/*
 * Swing edit panel for a Casecategory. It shows a combo box of case category names from
 * dict_casecategory for the entity's dictionary data version, a text area with the selected
 * category's description, and check boxes for the interventional cardiology and minimally invasive
 * surgery flags. The entity constructor fills the widgets from the entity through refreshForm.
 * saveData checks the selection and, only when it is valid, writes the widgets back into the same
 * entity object through refreshModel. The description is looked up each time a name is chosen and
 * is never written back to the entity.
 */
package pl.jaldano.ecdbc.forms.casecategory;

import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.forms.EditForm;
import pl.jaldano.ecdbc.forms.FieldHighLighter;
import pl.jaldano.ecdbc.forms.db.DBComboBoxModel;
import pl.jaldano.ecdbc.forms.db.JdbcTemplate;

/**
 * <p>Edit form for a case category.
 */
@SuppressWarnings("serial")
public class CasecategoryForm extends EditForm {
   
   // DB entity.
   private Casecategory casecategory;
   // Models.
   private DBComboBoxModel casecategoryNameModel = null;
   
   // GUI components.
   private JTextArea casecategoryDesc;
   /**
    * Its model is the DBComboBoxModel from getCasecategoryNameModel, and each action event on it
    * loads the matching description.
    */
   private JComboBox casecategoryName;
   private JCheckBox intervCard;
   private JLabel lblCasecategoryDesc;
   private JLabel lblCasecategoryName;
   private JCheckBox minInvSurg;
   private JScrollPane spCasecategoryDesc;
   

   /**
    * Creates a CasecategoryForm instance from scratch.
    */
   public CasecategoryForm() {
      // Builds the widgets only. The entity and the name model stay null, and the combo box keeps
      // its default empty model.
      initComponents();
   }

   /**
    * Create a CasecategoryForm to use with a Casecategory object.
    * 
    * @param casecategory
    * @throws SQLException
    */
   public CasecategoryForm(Casecategory casecategory) throws SQLException {
      super();
      // The entity is stored before the name model is built, because that query reads the entity's
      // dictionary data version.
      this.casecategory = casecategory;
      this.setTitle(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationType.operation_type"));
      initComponents();
      casecategoryName.setModel(getCasecategoryNameModel());
      // initComponents leaves the interventional cardiology box disabled; it is enabled only when
      // the data version supports that flag.
      if (casecategory.getDataVersionFeatures().supportsCaseCategoryIntervCard()) {
         intervCard.setEnabled(true);
      }
      // Runs last, because it needs both the name model and the widgets.
      refreshForm();
    }

    private void initComponents() {
      lblCasecategoryName = new JLabel();
      casecategoryName = new JComboBox();
      lblCasecategoryDesc = new JLabel();
      spCasecategoryDesc = new JScrollPane();
      casecategoryDesc = new JTextArea();
      intervCard = new JCheckBox();
      minInvSurg = new JCheckBox();

      lblCasecategoryName.setFont(new java.awt.Font("Dialog", 0, 12));
      lblCasecategoryName.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationType.operation_type"));

      casecategoryName.setFont(new java.awt.Font("Dialog", 0, 12));
      casecategoryName.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            casecategoryNameActionPerformed(evt);
         }
      });

      lblCasecategoryDesc.setFont(new java.awt.Font("Dialog", 0, 12));
      lblCasecategoryDesc.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationType.description"));

      casecategoryDesc.setColumns(20);
      casecategoryDesc.setLineWrap(true);
      casecategoryDesc.setRows(5);
      casecategoryDesc.setWrapStyleWord(true);
      casecategoryDesc.setMargin(new Insets(2, 2, 2, 2));
      casecategoryDesc.setFont(new java.awt.Font("Dialog", 0, 12));
      spCasecategoryDesc.setViewportView(casecategoryDesc);

      intervCard.setFont(new java.awt.Font("Dialog", 0, 12));
      intervCard.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationType.Interventional_Cardiology"));
      // Disabled by default; only the entity constructor can enable it.
      intervCard.setEnabled(false);

      minInvSurg.setFont(new java.awt.Font("Dialog", 0, 12));
      minInvSurg.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("EditOperationType.Minimally_Invasive_Surgery"));
      
      GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Labels and check boxes line up at the left edge, while the combo box and description
        // pane are indented 12 pixels. The combo box keeps its preferred width, and the pane
        // prefers 352 pixels and may stretch without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(minInvSurg)
                    .add(intervCard)
                    .add(lblCasecategoryName)
                    .add(lblCasecategoryDesc)
                    .add(layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(casecategoryName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(spCasecategoryDesc, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)))
                        )
                .addContainerGap())
        );
      // Widgets are stacked top to bottom with 18-pixel gaps between the name, description and
      // flag sections. The description pane is fixed at 100 pixels high, and the bottom gap
      // absorbs any extra height.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
               .add(lblCasecategoryName)
               .addPreferredGap(LayoutStyle.RELATED)
               .add(casecategoryName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)
               .add(18, 18, 18)
               .add(lblCasecategoryDesc)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(spCasecategoryDesc, GroupLayout.PREFERRED_SIZE, 100,
                     GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(intervCard)
               .addPreferredGap(LayoutStyle.RELATED)
               .add(minInvSurg)
                .addContainerGap(-1, Short.MAX_VALUE))
         );
      
    }

    private void casecategoryNameActionPerformed(java.awt.event.ActionEvent evt) {
      
   // The model's value for the current selection, used as the dictionary key.
   String name = ((DBComboBoxModel) casecategoryName.getModel()).getValue();
   String sql = "select casecategory_desc from dict_casecategory" +
         " where casecategory_name = ? and data_version = ?";
   
   // Reads the description for that name within the entity's dictionary data version. The
   // statement and result set are handed to the template's stat and rs fields. If no row matches,
   // the text area keeps its previous text.
   new JdbcTemplate() {
      @Override
      protected void process() throws SQLException {
         PreparedStatement ps = conn.prepareStatement(sql);
         stat = ps;
         ps.setString(1, name);
         ps.setString(2, String.valueOf(casecategory.getDataVersionFeatures()
               .dictCaseCategoryDataVersion()));
         rs = ps.executeQuery();
         if (rs.next()) {
            casecategoryDesc.setText(rs.getString("casecategory_desc"));
         }
      }
   }.execute();

   // Deferred to the event queue, so the reset to the top happens after the new text has been set.
   SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        spCasecategoryDesc.getVerticalScrollBar().setValue(0);
      }
   });
    
  }

   /**
    * Returns the models needed to populate the combo box data.
    * 
    * @return The case category names model.
    */
   private DBComboBoxModel getCasecategoryNameModel() throws SQLException {
      // Built once and reused, so the dictionary is queried only on the first call. The name
      // column is selected in both positions of the query.
      if (casecategoryNameModel == null) {
         String sql = "select casecategory_name, casecategory_name"
               + " from dict_casecategory where data_version = '" + casecategory.getDataVersionFeatures().dictCaseCategoryDataVersion() + "'";
         casecategoryNameModel = new DBComboBoxModel(sql);
      }
      return casecategoryNameModel;
   }

   /**
    * Validates the input data and, if valid, copies it to the entity.
    */
    @Override
    public boolean saveData(FieldHighLighter fieldHighLighter) {
      
      boolean success = true;
      // casecategoryName
      fieldHighLighter.unHighLight(casecategoryName);
      // The only rule is that some name is selected. The highlight is cleared first so that a
      // stale mark from an earlier failed save does not linger.
      if (casecategoryName.getSelectedIndex() == -1) {
            // Nothing selected
            fieldHighLighter.highLight(casecategoryName);
            success = false;
         }

      // On failure the entity is left unchanged and false is returned.
      if (success) {
         refreshModel();
      }
      return success;
    }

   private void refreshForm() {
      // Entity to widgets: the name is selected through the model, and the flags set the check
      // boxes.
      casecategoryNameModel.setValue(casecategory.getCasecategoryName());
      minInvSurg.setSelected(casecategory.isMinInvSurg());
      intervCard.setSelected(casecategory.isIntervCard());
    }

    private void refreshModel() {
      // Widgets to entity. The description text is not copied.
      casecategory.setCasecategoryName(casecategoryNameModel.getValue());
      casecategory.setMinInvSurg(minInvSurg.isSelected());
      casecategory.setIntervCard(intervCard.isSelected());
    }

    /**
     * Returns the same instance passed to the constructor; saveData updates it in place.
     */
    public Casecategory getCasecategory() {
       return casecategory;
    }
    

}
