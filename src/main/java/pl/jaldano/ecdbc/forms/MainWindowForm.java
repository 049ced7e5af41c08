/*
 * Builds and runs the main application frame: a tabbed pane holding the patient and staff panels,
 * plus a menu bar whose items start exports, backups, restore, validation, hospital editing,
 * printing, browser links and switches of look and feel or language. A look-and-feel or language
 * switch does not update the frame in place; it builds a fresh MainWindowForm with the same
 * settings and repository, makes it the default message parent and disposes the old one.
 * Background work goes through lockGUI, which counts active tasks and keeps the wait glass pane up
 * until the count is back to zero. After data changes, handlers refresh the panels by casting tab
 * 0 and tab 1, so the tab order set in initComponents must stay fixed. Window size is saved to the
 * program properties on close and read back in the constructor.
 */
package pl.jaldano.ecdbc.forms;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingworker.SwingWorker;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;
import pl.jaldano.ecdbc.Lang;
import pl.jaldano.ecdbc.LangIcon;
import pl.jaldano.ecdbc.LangSettings;
import pl.jaldano.ecdbc.domain.Repository;
import pl.jaldano.ecdbc.export.Exporters;
import pl.jaldano.ecdbc.ldam.OpenFolder;
import pl.jaldano.ecdbc.ldam.Start;
import pl.jaldano.ecdbc.forms.hospital.HospitalEditForm;
import pl.jaldano.ecdbc.forms.messages.AboutFrame;
import pl.jaldano.ecdbc.forms.messages.WaitForm;
import pl.jaldano.ecdbc.forms.staff.StaffManagementForm;
import pl.jaldano.ecdbc.print.EmptyFormPrinter;
import pl.jaldano.ecdbc.validation.ValidateAllData;

/**
 * Main frame; each instance builds its own patient and staff panels and menu items in the
 * constructor, so a replacement window shares none of them with the old one.
 */
@SuppressWarnings("serial")
public class MainWindowForm extends javax.swing.JFrame
{

    /**
     * Glass pane shown while background tasks run; the constructor installs it and only lockGUI
     * changes its visibility.
     */
    WaitForm waitForm;
    /**
     * Number of lockGUI(true) calls without a matching lockGUI(false); changed only inside the
     * synchronized lockGUI and never driven below zero.
     */
    int threadCount = 0;
    /**
     * Panel shown as tab 0; validateAllData refreshes it through this field, while other handlers
     * reach the same object through the tabbed pane.
     */
    PatientsForm patientsForm;
    StaffManagementForm staffManagementForm;
    /**
     * Passed unchanged to every replacement window built by setLnf and switchLang, so the language
     * settings and data source carry over.
     */
    private final LangSettings langSettings;
    private final Repository repo;
    
    /**
     * Order matters here: both panels must exist before initComponents adds them as tabs, and
     * initLnfMenu and initLangMenu run after it because they fill menus that initComponents
     * creates.
     */
    public MainWindowForm(LangSettings langSettings, Repository repo)
    {
        this.langSettings = langSettings;
        this.repo = repo;
        waitForm = new WaitForm();
        this.setGlassPane(waitForm);
        // Closing is handled here alone, since initComponents sets DO_NOTHING_ON_CLOSE; the
        // current size is stored before the process ends so the next start can restore it.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e)
            {
                EcdbcProperties.setProperty("mainheight", Integer.toString(MainWindowForm.this.getHeight()));
                EcdbcProperties.setProperty("mainwidth", Integer.toString(MainWindowForm.this.getWidth()));
                System.exit(0);
            }
        });
        patientsForm = new PatientsForm(this);
        staffManagementForm = new StaffManagementForm(this);
        initComponents();
        // The stored size replaces the packed size only when both values are non-zero; for example
        // width 0 and height 700 keep the size from pack(). parseInt throws NumberFormatException
        // if either property is not an integer.
        int width = Integer.parseInt(EcdbcProperties.getProperty("mainwidth"));
        int height = Integer.parseInt(EcdbcProperties.getProperty("mainheight"));
        if (width != 0 && height != 0) {
            this.setSize(width, height);
        }
        initLnfMenu();
        initLangMenu();
        // Loads the patient list once the frame and its menus are fully built.
        patientsForm.refresh();
    }

    // Initialize a Look And Feel menu.
    private void initLnfMenu() {
        // A null current look and feel gives a null class name, which equals no installed class
        // name, so no item starts selected.
        LookAndFeel current = UIManager.getLookAndFeel();
        String currentClassName = (current == null) ? null : current.getClass().getName();
        // The group keeps at most one look-and-feel item selected at a time.
        ButtonGroup g = new ButtonGroup();
        UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo lnf : lnfs) {
            boolean isCurrent = lnf.getClassName().equals(currentClassName);
            JRadioButtonMenuItem i = new JRadioButtonMenuItem(lnf.getName(), isCurrent);
            // Each item captures its own class name; choosing it rebuilds the window through
            // setLnf.
            i.addActionListener(evt -> setLnf(lnf.getClassName()));
            g.add(i);
            lnfMenu.add(i);
        }
    }

    // Set up a new Look And Feel and recreate the main window for changes to take effect.
    private void setLnf(String lnf) {
        try {
            UIManager.setLookAndFeel(lnf);
            // The new window reads its size from the stored properties, which are written only on
            // close, so it may not match this window's current size.
            MainWindowForm newMainWindowForm = new MainWindowForm(langSettings, repo);
            // The new window becomes the default parent for EcdbcMsg dialogs before this one is
            // disposed.
            EcdbcMsg.setDefaultParent(newMainWindowForm);
            newMainWindowForm.setLocationRelativeTo(this);
            newMainWindowForm.setVisible(true);
            // The old frame is disposed only after the new one is visible, so there is always a
            // window on screen.
            this.dispose();
            // Stored only after the switch went through; if setLookAndFeel throws, neither the
            // window nor the stored setting changes.
            EcdbcProperties.setProperty("default_laf", lnf);
        } catch (ClassNotFoundException | InstantiationException |
                IllegalAccessException | UnsupportedLookAndFeelException e) {
            // Swallow this exception.
        }
    }

    /**
     * Fills the language menu: one radio item per available language with the icon LangIcon gives
     * for its tag, a separator, a radio item for the installed custom language if there is one,
     * and a plain item for installing a new custom language. All radio items share one
     * ButtonGroup; the install item is outside it.
     */
    private void initLangMenu() {
        ButtonGroup g = new ButtonGroup();
        LangIcon langIcon = new LangIcon();
        for (Lang lang : langSettings.getAvailableLangs()) {
            addLangItem(g, lang, lang.getLabel(), langIcon.getIcon(lang.getTag()));
        }
        langMenu.addSeparator();
        Lang custom = langSettings.getCustomLang();
        if (custom != null) {
            // The custom language gets a fixed localized label and no icon instead of its own
            // label.
            String label = L10n.getUiString("MainMenu.customTranslation");
            addLangItem(g, custom, label, null);
        }
        JMenuItem setCustomLang = new JMenuItem(L10n.getUiString("MainMenu.setCustomTranslation"));
        setCustomLang.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                onSetCustomLang();
            }
        });
        langMenu.add(setCustomLang);
    }

    private void addLangItem(ButtonGroup g, Lang lang, String label, Icon icon) {
        JRadioButtonMenuItem i = new JRadioButtonMenuItem(label, icon);
        // Initial selection comes from langSettings, so after a rebuild the item for the chosen
        // language is the one checked.
        i.setSelected(langSettings.isSelected(lang));
        g.add(i);
        langMenu.add(i);
        i.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                switchLang(lang);
            }
        });
    }

    /**
     * Stores the choice first so the replacement window, whose initComponents and initLangMenu
     * fetch every label and selection again, is built with it. The replacement steps match setLnf,
     * but nothing is written to the properties here.
     */
    private void switchLang(Lang lang) {
        langSettings.setSelectedLang(lang);
        MainWindowForm newMainWindowForm = new MainWindowForm(langSettings, repo);
        EcdbcMsg.setDefaultParent(newMainWindowForm);
        newMainWindowForm.setLocationRelativeTo(this);
        newMainWindowForm.setVisible(true);
        this.dispose();
    }

    /**
     * A cancelled chooser gives null and nothing happens. When installCustomLang returns true the
     * window switches to the newly installed custom language; false shows a localized failure
     * dialog, and an IOException becomes a non-critical error tagged IO.
     */
    private void onSetCustomLang() {
        File f = getCustomLangFile();
        if (f != null) {
            ResourceBundle res = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
            try {
                if (langSettings.installCustomLang(f)) {
                    switchLang(langSettings.getCustomLang());
                } else {
                    JOptionPane.showMessageDialog(
                        this, res.getString("Lang.installFail"), res.getString("Error"), JOptionPane.ERROR_MESSAGE
                    );
                }
            } catch (IOException ex) {
                EcdbcMsg.nonCriticalError(this, "IO", ex.toString());
            }
        }
    }

    private File getCustomLangFile() {
        JFileChooser chooser = new JFileChooser();
        // Only zip files can be picked, since the all-files filter is turned off below.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("zip files", "zip");
        chooser.setFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(false);
        int returnVal = chooser.showOpenDialog(this);
        // Cancel, closing the dialog and a chooser error all return null.
        if(returnVal != JFileChooser.APPROVE_OPTION) {
           return null;
        }
        return chooser.getSelectedFile();
    }

    /**
     * Builds the tabs and the whole menu bar and wires each item to its handler. Some labels come
     * from the localized bundle and others, such as the Tools and Data Export menus, are fixed
     * English text, so only the former change when the language is switched.
     */
    private void initComponents()
    {
        tpnMain = new javax.swing.JTabbedPane();
        // Patients must stay at index 0 and staff at index 1: the hospital-edit and restore
        // handlers cast getComponentAt(0) and getComponentAt(1) to these types.
        tpnMain.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Main.Patients_Management"), patientsForm);
        tpnMain.addTab(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("Main.Staff_Management"), staffManagementForm);
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        jmPreferences = new javax.swing.JMenu();
        lnfMenu = new javax.swing.JMenu();
        jSeparator1 = new javax.swing.JSeparator();
        exitMenuItem = new javax.swing.JMenuItem();
        langMenu = new javax.swing.JMenu();
        toolsMenu = new javax.swing.JMenu();
        miSaveBackup = new javax.swing.JMenuItem();
        miImportFromXML = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        jMenu1 = new javax.swing.JMenu();
        miExportToCsv = new javax.swing.JMenuItem();
        miExportExcel = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        miValidateAllData = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        miEditHospitalData = new javax.swing.JMenuItem();
        miPrintEmptyForm = new javax.swing.JMenuItem();
        exportMenu = new javax.swing.JMenu();
        miExportToEacts = new javax.swing.JMenuItem();
        miGoToUploadSite = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();
        miOnlineManual = new javax.swing.JMenuItem();
        miWebsite = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The version in the title is read from the MainProperties bundle, not from the language
        // bundle.
        setTitle("ECHSA Congenital Database, Version " + L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("ProgramVersion"));
        setFont(new java.awt.Font("Dialog", 0, 10)); // NOI18N
        setIconImage(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/echsa-icon-small.png")).getImage());

        getContentPane().add(tpnMain, java.awt.BorderLayout.CENTER);
        fileMenu.setMnemonic('f');

        fileMenu.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.File"));
        jmPreferences.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/preferences-system.png")));
        jmPreferences.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Preferences"));
        ResourceBundle bundle = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
        lnfMenu.setText(bundle.getString("MainMenu.ProgramLook"));

        jmPreferences.add(lnfMenu);

        fileMenu.add(jmPreferences);
        fileMenu.add(jSeparator1);
        // Ctrl+Q exits straight through System.exit, skipping the size saving done by the close
        // handler.
        exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/system-log-out.png")));
        exitMenuItem.setMnemonic('e');

        exitMenuItem.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Exit"));
        exitMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                exitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        langMenu.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Language"));

        menuBar.add(langMenu);

        toolsMenu.setMnemonic('t');
        toolsMenu.setText("Tools");
        miSaveBackup.setText("Save backup file");
        miSaveBackup.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miSaveBackupActionPerformed(evt);
            }
        });

        toolsMenu.add(miSaveBackup);

        miImportFromXML.setText("Restore data from backup file");
        miImportFromXML.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miImportFromXMLActionPerformed(evt);
            }
        });

        toolsMenu.add(miImportFromXML);
        toolsMenu.add(jSeparator5);

        jMenu1.setText(bundle.getString("MainMenu.SaveDataAs"));
        miExportToCsv.setText(bundle.getString("MainMenu.SaveDataAsZip"));
        miExportToCsv.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miExportToCsvActionPerformed(evt);
            }
        });

        jMenu1.add(miExportToCsv);
        miExportExcel.setText(bundle.getString("MainMenu.SaveDataAsExcel"));
        miExportExcel.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miExportExcelActionPerformed(evt);
            }
        });

        jMenu1.add(miExportExcel);

        toolsMenu.add(jMenu1);
        toolsMenu.add(jSeparator4);

        miValidateAllData.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.SHIFT_DOWN_MASK | java.awt.event.InputEvent.CTRL_DOWN_MASK));
        miValidateAllData.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/view-refresh.png")));
        miValidateAllData.setMnemonic('v');

        miValidateAllData.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.ValidateAllData"));
        miValidateAllData.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miValidateAllDataActionPerformed(evt);
            }
        });

        toolsMenu.add(miValidateAllData);

        toolsMenu.add(jSeparator3);

        miEditHospitalData.setMnemonic('h');

        miEditHospitalData.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Edit_Hospital_Data"));
        miEditHospitalData.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miEditHospitalDataActionPerformed(evt);
            }
        });

        toolsMenu.add(miEditHospitalData);

        miPrintEmptyForm.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        miPrintEmptyForm.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/document-print.png")));
        miPrintEmptyForm.setMnemonic('p');
        miPrintEmptyForm.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Print_Empty_Form"));
        miPrintEmptyForm.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miPrintEmptyFormActionPerformed(evt);
            }
        });

        toolsMenu.add(miPrintEmptyForm);

        // These two items call start() on new Start and OpenFolder objects, with no error handling
        // in this class.
        JMenuItem miLdam = new JMenuItem("Open LDAM");
        miLdam.addActionListener(evt -> new Start().start());
        toolsMenu.add(miLdam);
        JMenuItem miLdamFolder = new JMenuItem("Open LDAM folder");
        miLdamFolder.addActionListener(evt -> new OpenFolder().start());
        toolsMenu.add(miLdamFolder);

        menuBar.add(toolsMenu);

        exportMenu.setText("Data Export");
        miExportToEacts.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/document-save.png")));
        miExportToEacts.setMnemonic('s');

        miExportToEacts.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Save_EACTS_export_file_on_disk"));
        miExportToEacts.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miExportToEactsActionPerformed(evt);
            }
        });

        exportMenu.add(miExportToEacts);

        miGoToUploadSite.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/text-html.png")));
        miGoToUploadSite.setMnemonic('u');

        miGoToUploadSite.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Go_to_the_data_upload_website"));
        miGoToUploadSite.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miGoToUploadSiteActionPerformed(evt);
            }
        });

        exportMenu.add(miGoToUploadSite);

        menuBar.add(exportMenu);

        helpMenu.setMnemonic('h');

        helpMenu.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Help"));
        // A JMenu normally reports choices through its items; this listener leads to
        // helpMenuActionPerformed, which does nothing.
        helpMenu.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                helpMenuActionPerformed(evt);
            }
        });

        aboutMenuItem.setMnemonic('a');

        aboutMenuItem.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.About"));
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                aboutMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(aboutMenuItem);

        // F1 with no modifier keys opens the online manual.
        miOnlineManual.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        miOnlineManual.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/text-html.png")));
        miOnlineManual.setMnemonic('m');

        miOnlineManual.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.Online_manual"));
        miOnlineManual.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miOnlineManualActionPerformed(evt);
            }
        });

        helpMenu.add(miOnlineManual);

        miWebsite.setMnemonic('w');

        miWebsite.setText(L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang").getString("MainMenu.EACTS_Database_website"));
        miWebsite.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                miWebsiteActionPerformed(evt);
            }
        });

        helpMenu.add(miWebsite);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // pack() sets the preferred size; the constructor may then replace it with the stored one.
        pack();

    }

    private void miValidateAllDataActionPerformed(java.awt.event.ActionEvent evt)
    {
        validateAllData();
    }

    private void miEditHospitalDataActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // Both tabs are reloaded only when the dialog reports changed data; an SQLException
            // from building the dialog or the hospital form becomes a non-critical error tagged
            // MWF_236.
            EditDialog editDialog = new EditDialog(this, true);
            HospitalEditForm hospitalEditForm = new HospitalEditForm();
            editDialog.setEditForm(hospitalEditForm);
            editDialog.setVisible(true);
            if (editDialog.isDataChanged())
            {
                ((PatientsForm) this.getTabbedPane().getComponentAt(0)).refresh();
                ((StaffManagementForm) this.getTabbedPane().getComponentAt(1)).refresh();
            }
        }
        catch (SQLException e)
        {
            EcdbcMsg.nonCriticalError(this, "MWF_236", EcdbcMsg.getSQLExceptionMessages(e));
        }
    }

    private void miPrintEmptyFormActionPerformed(java.awt.event.ActionEvent evt)
    {
        try {
            // Any exception from printing is caught and its message shown as a non-critical error.
            new EmptyFormPrinter().print();
        } catch (Exception e) {
            EcdbcMsg.nonCriticalError(this, "MWF_244", e.getMessage());
        }
    }

    private void miGoToUploadSiteActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // Any failure to open the browser, of any exception type, ends in the same localized
            // error dialog; the manual and website items below behave the same way.
            new BrowserLauncher().openURLinBrowser("http://www.heart-registry.example/data_export_upload");
        }
        catch (Exception ioe)
        {
            JOptionPane.showMessageDialog(this, L10n.getUiString("The_Data_Collection_Software_was_unable_to_open_the_web_browser."), L10n.getUiString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void helpMenuActionPerformed(java.awt.event.ActionEvent evt)
    {

    }

    private void miImportFromXMLActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The callback's result is ignored; wrapping it in invokeLater makes both panels refresh
        // on the event dispatch thread whatever thread restoreBackup calls it from. The local
        // patientsForm shadows the field but is the same tab-0 panel.
        Exporters.restoreBackup(this, repo, result -> SwingUtilities.invokeLater(() -> {
            PatientsForm patientsForm = (PatientsForm) this.getTabbedPane().getComponentAt(0);
            StaffManagementForm staffForm = (StaffManagementForm) this.getTabbedPane().getComponentAt(1);
            patientsForm.refresh();
            staffForm.refresh();
        }));
    }

    /**
     * Returns the index of the button pressed: 0 to export personal data, 1 to cancel, or
     * JOptionPane.CLOSED_OPTION (-1) when the dialog is closed. Cancel is the initial button, so
     * pressing Enter at once does not start the export.
     */
    private int askAboutCompleteExport()
    {
        Object[] options =
        {
            L10n.getUiString("Export.Yes,_export_Personal_Data"), L10n.getUiString("Export.Cancel_the_export")
        };
        return JOptionPane.showOptionDialog(this, L10n.getUiString("Export.Export_warning"), L10n.getUiString("Warning"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);

    }

    private void miExportToEactsActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Unlike the backup, this export runs without asking first.
        Exporters.saveAnonymousExport(this, repo);
    }

    private void miOnlineManualActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            new BrowserLauncher().openURLinBrowser("http://docs.heart-registry.example/docs/UsersManual");
        }
        catch (Exception ioe)
        {
            JOptionPane.showMessageDialog(this, L10n.getUiString("The_Data_Collection_Software_was_unable_to_open_the_web_browser."), L10n.getUiString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void miWebsiteActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            new BrowserLauncher().openURLinBrowser("http://www.heart-registry.example");
        }
        catch (Exception ioe)
        {
            JOptionPane.showMessageDialog(this, L10n.getUiString("The_Data_Collection_Software_was_unable_to_open_the_web_browser."), L10n.getUiString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Each call opens a new AboutFrame, so repeated clicks can leave several open.
        AboutFrame aboutFrame = new AboutFrame();
        aboutFrame.setVisible(true);
    }

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        System.exit(0);
    }

    private void miSaveBackupActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Only "Yes, export" goes on to the complete export with personal data.
        if (askAboutCompleteExport() == 0)
            Exporters.saveBackup(this, repo);
    }

    private void miExportToCsvActionPerformed(java.awt.event.ActionEvent evt)
    {
        Exporters.saveZipOfCsvs(this, repo);
    }

    private void miExportExcelActionPerformed(java.awt.event.ActionEvent evt)
    {
        Exporters.saveExcel(this, repo);
    }

    // Counts running background tasks and shows the wait glass pane while any of them is active.
    public synchronized void lockGUI(boolean status)
    {
        // synchronized makes each check-and-update of threadCount atomic across worker threads.
        // Example: two workers call lockGUI(true), count 2, pane shown; the first lockGUI(false)
        // leaves 1 and the pane up; the second reaches 0 and hides it. An extra lockGUI(false) at
        // 0 keeps the count at 0.
        if (status)
        {
            if (!this.getGlassPane().isVisible())
            {
                try
                {
                    // Callers such as validateAllData run on worker threads, so the change is
                    // posted to the event dispatch thread. The visibility check reads the pane
                    // before queued tasks run, so several show requests may be queued; showing an
                    // already visible pane changes nothing.
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        public void run()
                        {
                            MainWindowForm.this.getGlassPane().setVisible(true);
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
            threadCount++;
        }
        else
        {
            if (threadCount > 0)
            {
                threadCount--;
            }
            if (threadCount == 0)
            {
                try
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        public void run()
                        {
                            MainWindowForm.this.getGlassPane().setVisible(false);
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Runs ValidateAllData off the event dispatch thread with the wait pane held for its duration,
     * then refreshes the patient list in done(), which SwingWorker runs on the event dispatch
     * thread. The worker's Boolean result is never read.
     */
    private void validateAllData()
    {
        // Needed because inside the anonymous SwingWorker, this refers to the worker rather than
        // the frame.
        final MainWindowForm mainWindowForm = this;
        new SwingWorker<Boolean, Boolean>(){
            @Override
            protected Boolean doInBackground()
            {
                mainWindowForm.lockGUI(true);
                new ValidateAllData(mainWindowForm).validate();
                mainWindowForm.lockGUI(false);
                return true;
            }

            @Override
            protected void done()
            {
                patientsForm.refresh();
            }

        }.execute();

    }

    /**
     * Handlers here rely on the fixed tab order of the returned pane: patients at 0, staff at 1.
     */
    public javax.swing.JTabbedPane getTabbedPane()
    {
        return tpnMain;
    }  // Variables declaration - do not modify
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu exportMenu;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    /**
     * Save-data-as submenu holding the CSV zip and Excel items.
     */
    private javax.swing.JMenu jMenu1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JMenu jmPreferences;
    private javax.swing.JMenu langMenu;
    private javax.swing.JMenu lnfMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem miEditHospitalData;
    private javax.swing.JMenuItem miExportExcel;
    private javax.swing.JMenuItem miExportToCsv;
    private javax.swing.JMenuItem miExportToEacts;
    private javax.swing.JMenuItem miGoToUploadSite;
    private javax.swing.JMenuItem miImportFromXML;
    private javax.swing.JMenuItem miOnlineManual;
    private javax.swing.JMenuItem miPrintEmptyForm;
    private javax.swing.JMenuItem miSaveBackup;
    private javax.swing.JMenuItem miValidateAllData;
    private javax.swing.JMenuItem miWebsite;
    private javax.swing.JMenu toolsMenu;
    /**
     * Holds the patient panel at index 0 and the staff panel at index 1.
     */
    private javax.swing.JTabbedPane tpnMain;
    // End of variables declaration
}
