/*
 * Runs a six-step wizard in which each step is a card in a CardLayout. The steps are: choose a
 * country, an address dictionary and an input table; map required and optional column definitions
 * to input-table columns through combo boxes; choose an output file; watch progress; and read the
 * resulting log and error files. Every field, combo and browse button writes its value to the
 * controller at once, then refreshes the error labels and asks the gui to update its buttons. The
 * controller's current panel number decides which card updatePanel shows. currentCard records the
 * shown card, so work tied to entering a card runs only when the card changes.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Card-based wizard panel for the UD build GUI.
 */
class UDWizardPnl extends JPanel {
    // the bundle's basename
    private static final String bundleBaseName =
        "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";
    
    // Names for the cards in cardLayout.
    private static final String inputPanelCard = "input panel";
    private static final String requiredPanelCard = "required columns panel";
    private static final String optionalPanelCard = "optional columns panel";
    private static final String outputPanelCard = "output panel";
    private static final String progressPanelCard = "progress panel";
    private static final String completePanelCard = "complete panel";
    
    /**
     * Every visible string comes from this bundle by key, so each key used below must exist for
     * the chosen locale.
     */
    private ResourceBundle bundle;
    private final UDBuildHelper buildHelper;
    private final UDGUI gui;
    private UDGUIController controller;
    
    private JPanel inputPanel;
    private JComboBox countryCombo;
    private JTextField addressDictionaryField;
    private JTextField inputTableField;
    
    private JPanel requiredPanel;
    private Box requiredLeftBox;
    private Box requiredRightBox;
    /**
     * Holds one JComboBox per required column definition, in definition order, and
     * populateColumnCombos rebuilds it. The focus policy and loadSettings walk this list, and each
     * combo's name is its definition's property key.
     */
    private List requiredCombos = new ArrayList();
    
    private JPanel optionalPanel;
    private Box optionalLeftBox;
    private Box optionalRightBox;
    /**
     * Mirrors requiredCombos for the optional definitions, except that every combo here starts
     * with an empty item, so a column can be left unmapped.
     */
    private List optionalCombos = new ArrayList();
    
    private JPanel outputPanel;
    private JTextField outputDictionaryField;
    
    private Box progressBox;
    private JProgressBar progressBar;
    
    private JPanel completePanel;
    private JTextArea logArea;
    private JTextArea errorArea;
    
    /**
     * Both lists start empty, so refreshColumnCombos builds nothing until loadColumnLists replaces
     * them with the controller's lists; the fields are reassigned, never modified in place.
     */
    private List tableColumns = Collections.EMPTY_LIST;
    private List udColumnDefinitions = Collections.EMPTY_LIST;
    
    private JLabel inputErrorLabel;
    private JLabel outputErrorLabel;
    
    /**
     * The empty string matches no card name, so the first updatePanel call for any panel number
     * always runs that card's entry work and shows it.
     */
    private String currentCard = "";
    
    /**
     * Constructor.
     *
     * @param locale -- the locale for all messages.
     * @param buildHelper -- UD build helper, used to obtain a list of
     * available countries.
     * @param gui -- gui object used to update the toolbar buttons.
     * @param controller -- the driver object used by the wizard to interface
     * with the Model.
     */
    public UDWizardPnl(Locale locale, final UDBuildHelper buildHelper,
        final UDGUI gui, UDGUIController controller) {
        // The collaborators are stored before anything is built, because buildInputPanel reads
        // buildHelper and loadSettings reads controller while the constructor is still running.
        this.gui = gui;
        this.controller = controller;
        this.buildHelper = buildHelper;
        bundle = ResourceBundle.getBundle(bundleBaseName, locale);
        // Components must exist before addCardPanels can place them as cards.
        buildComponents();
        addCardPanels();
    }
    
    /**
     * Build the various comps.
     */
    private void buildComponents() {
        buildInputPanel();
        buildRequiredPanel();
        buildOptionalPanel();
        buildOutputPanel();
        buildProgressPanel();
        buildCompletePanel();
        // Settings load only after every panel is built, since they are written into fields and
        // combos of all the panels. The document and item listeners are already attached, so these
        // writes also echo back to the controller and to gui.updateButtonPanel.
        loadSettings();
    }
    
    /**
     * Load the current settings from the controller.
     */
    private void loadSettings() {
        String countryCode = controller.getCountryCode();
        if (countryCode != null) {
            // An item that is not in the non-editable combo is ignored by JComboBox. A valid code
            // fires CountryListener, which can replace the address dictionary text.
            countryCombo.setSelectedItem(countryCode);
        }
        
        // The address dictionary is read after the country has been applied, so it reflects
        // whatever the controller holds after setCountryCode, and then overrides the text
        // CountryListener wrote.
        String AddressDictionary =
            controller.getAddressDictionary();
        if (AddressDictionary != null) {
            addressDictionaryField.setText(AddressDictionary);
        }
        
        String inputTable = controller.getInputTable();
        if (inputTable != null) {
            inputTableField.setText(inputTable);
        }
        
        // populateColumnCombos already selects each saved mapping. The two loops then re-apply the
        // mapping by combo name to every combo that was built.
        loadColumnLists();
        
        for (int i = 0; i < requiredCombos.size(); i++) {
        	JComboBox combo = (JComboBox)requiredCombos.get(i);
        	String colName = controller.getColumnMap(combo.getName());
        	combo.setSelectedItem(colName);
    	}

        for (int i = 0; i < optionalCombos.size(); i++) {
        	JComboBox combo = (JComboBox)optionalCombos.get(i);
        	String colName = controller.getColumnMap(combo.getName());
        	combo.setSelectedItem(colName);
    	}
        
        String outputFile = controller.getOutputFile();
        if (outputFile != null) {
        	outputDictionaryField.setText(outputFile);
        }
        // Which label is refreshed depends on controller.getCurrentPanel(), so at construction
        // only the label of the controller's starting panel is touched.
        updateMessageLabels();
    }
    
    /**
     * Build the complete panel.
     */
    private void buildCompletePanel() {
        // Two rows in one column with a 20 px vertical gap give the log and error areas equal
        // halves of the card.
        completePanel = new JPanel(new GridLayout(2, 1, 0, 20));
        completePanel.setBorder(createSectionBorder(
            bundle.getString("completePanelTitle")));
        
        JPanel tmpPanel = new JPanel(new BorderLayout());
        tmpPanel.add(new JLabel(bundle.getString("logFileLbl")),
            BorderLayout.NORTH);
        logArea = new JTextArea();
        tmpPanel.add(new JScrollPane(logArea), BorderLayout.CENTER);
        completePanel.add(tmpPanel);
    
        tmpPanel = new JPanel(new BorderLayout());
        tmpPanel.add(new JLabel(bundle.getString("errFileLbl")),
            BorderLayout.NORTH);
        errorArea = new JTextArea();
        tmpPanel.add(new JScrollPane(errorArea), BorderLayout.CENTER);
        completePanel.add(tmpPanel);
    }

    /**
     * Build the progress panel.
     */
    private void buildProgressPanel() {
        // Glue above and below the bar centres it vertically, and the 10 px struts keep it off the
        // side edges.
        progressBox = new Box(BoxLayout.Y_AXIS);
        progressBox.setBorder(createSectionBorder(
            bundle.getString("progressPanelTitle")));
        progressBox.add(Box.createGlue());
        Box hBox = new Box(BoxLayout.X_AXIS);
        // Orientation 0 is SwingConstants.HORIZONTAL and the range is 0 to 100, so controller
        // progress values are taken as percentages.
        progressBar = new JProgressBar(0, 0, 100);
        hBox.add(Box.createHorizontalStrut(10));
        hBox.add(progressBar);
        hBox.add(Box.createHorizontalStrut(10));
        progressBox.add(hBox);
        progressBox.add(Box.createGlue());
    }
    
   /**
    * Build the output panel.
    */
    private void buildOutputPanel() {
        outputPanel = new JPanel();
        outputPanel.setBorder(createSectionBorder(
            bundle.getString("outputPanelTitle")));

        // SpringLayout pins the label 10 px from the top-left, puts the field row directly under
        // it, and anchors the error label to the panel's bottom edge.
        SpringLayout layout = new SpringLayout();
        outputPanel.setLayout(layout);
        
        JLabel lbl = new JLabel(bundle.getString("outputDictionaryLbl"));
        outputPanel.add(lbl);
        layout.putConstraint(SpringLayout.WEST, lbl, 10, SpringLayout.WEST,
            outputPanel);
        layout.putConstraint(SpringLayout.NORTH, lbl, 10, SpringLayout.NORTH,
            outputPanel);

        Box dictBox = new Box(BoxLayout.X_AXIS);
        outputDictionaryField = new JTextField(30);
        dictBox.add(outputDictionaryField);
        outputDictionaryField.getDocument().addDocumentListener(
            new OutputDictionaryListener());
        dictBox.add(Box.createHorizontalStrut(10));
        JButton btn = new JButton(bundle.getString("browseBtn"));
        btn.addActionListener(new OutputBrowseListener());
        dictBox.add(btn);
        
        outputPanel.add(dictBox);
        layout.putConstraint(SpringLayout.WEST, dictBox, 10,
            SpringLayout.WEST, outputPanel);
        layout.putConstraint(SpringLayout.NORTH, dictBox, 0,
            SpringLayout.SOUTH, lbl);
           
        outputErrorLabel = new JLabel();
        outputErrorLabel.setVisible(false);
        outputPanel.add(outputErrorLabel);
        layout.putConstraint(SpringLayout.WEST, outputErrorLabel,
            10, SpringLayout.WEST, outputPanel);
        layout.putConstraint(SpringLayout.SOUTH, outputErrorLabel, 0,
            SpringLayout.SOUTH, outputPanel);
            
        // CardLayout makes a card visible when it is shown, which fires componentShown and puts
        // the caret in the output field.
        outputPanel.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {}
            public void componentMoved(ComponentEvent e) {}
            public void componentResized(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {
outputDictionaryField.requestFocusInWindow();
            }
        });
    }
    
    /**
     * Build the required columns panel.
     */
    private void buildRequiredPanel() {
        requiredLeftBox = new Box(BoxLayout.Y_AXIS);
        requiredRightBox = new Box(BoxLayout.Y_AXIS);
        
        // Glue on both sides of each column, with a 10 px strut between them, centres the pair of
        // columns across the scroll pane.
        Box hBox = new Box(BoxLayout.X_AXIS);
        hBox.add(Box.createGlue());
        hBox.add(requiredLeftBox);
        hBox.add(Box.createGlue());
        hBox.add(Box.createHorizontalStrut(10));
        hBox.add(Box.createGlue());
        hBox.add(requiredRightBox);
        hBox.add(Box.createGlue());
        
        // A scroll pane is used because the number of combos depends on how many definitions the
        // controller returns.
        JScrollPane sp = new JScrollPane(hBox);
        sp.setBorder(createSectionBorder(
            bundle.getString("requiredPanelTitle")));
        
        requiredPanel = new JPanel();
        requiredPanel.setLayout(new BorderLayout());
        requiredPanel.add(sp, BorderLayout.CENTER);
        requiredPanel.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {
                // The size check covers the case of no required definitions, where there is
                // nothing to focus.
                if (requiredCombos.size() > 0) {
((JComboBox)requiredCombos.get(0)).requestFocusInWindow();
                }
            }
            public void componentMoved(ComponentEvent e) {}
            public void componentResized(ComponentEvent e) {
            }
        });
        // Tab order runs only through requiredCombos, in list order, and wraps at both ends; with
        // three combos, after index 2 comes index 0 and before index 0 comes index 2. A component
        // not in the list gets null. The list alternates left and right columns, so Tab zig-zags
        // across the two columns row by row.
        requiredPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            public Component getDefaultComponent(Container aContainer) {
                if (requiredCombos.size() == 0) {
                    return null;
                }
return (JComboBox)requiredCombos.get(0);
            }
            public Component getFirstComponent(Container aContainer) {
                if (requiredCombos.size() == 0) {
                    return null;
                }
return (JComboBox)requiredCombos.get(0);
            }
            public Component getLastComponent(Container aContainer) {
                if (requiredCombos.size() == 0) {
                    return null;
                }
                return (JComboBox)requiredCombos.get(
                    requiredCombos.size() - 1);
            }
            public Component getComponentAfter(Container aContainer,
                Component aComponent) {
                if (requiredCombos.size() == 0) {
                    return null;
                }
int index = requiredCombos.indexOf(aComponent);
        	if (index == requiredCombos.size() - 1) {
        		return getFirstComponent(aContainer);
        	}
        	else if (index >= 0) {
        		return (JComboBox)requiredCombos.get(index + 1);
        	}
        	else {
        		return null;
        	}
            }
            public Component getComponentBefore(Container aContainer,
                Component aComponent) {
                if (requiredCombos.size() == 0) {
                    return null;
                }
int index = requiredCombos.indexOf(aComponent);
        	if (index == 0) {
        		return getLastComponent(aContainer);
        	}
        	else if (index >= 0) {
        		return (JComboBox)requiredCombos.get(index - 1);
        	}
        	else {
        		return null;
        	}
            }
                
        });
        // Making the panel a focus cycle root lets the policy above control traversal inside it
        // instead of the wizard's policy.
        requiredPanel.setFocusCycleRoot(true);
    }
    
    /**
     * Build the optional columns panel.
     */
    private void buildOptionalPanel() {
        // Builds the same two-column scrolling layout, focus-on-show behaviour and wrapping tab
        // order as the required panel, driven by optionalCombos.
        optionalLeftBox = new Box(BoxLayout.Y_AXIS);
        optionalRightBox = new Box(BoxLayout.Y_AXIS);
        
        Box hBox = new Box(BoxLayout.X_AXIS);
        hBox.add(Box.createGlue());
        hBox.add(optionalLeftBox);
        hBox.add(Box.createGlue());
        hBox.add(Box.createHorizontalStrut(10));
        hBox.add(Box.createGlue());
        hBox.add(optionalRightBox);
        hBox.add(Box.createGlue());
        
        JScrollPane sp = new JScrollPane(hBox);
        sp.setBorder(createSectionBorder(
            bundle.getString("optionalPanelTitle")));
        
        optionalPanel = new JPanel();
        optionalPanel.setLayout(new BorderLayout());
        optionalPanel.add(sp, BorderLayout.CENTER);
        optionalPanel.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {
                if (optionalCombos.size() > 0) {
((JComboBox)optionalCombos.get(0)).requestFocusInWindow();
                }
            }
            public void componentMoved(ComponentEvent e) {}
            public void componentResized(ComponentEvent e) {
            }
        });
        
        // Tab order wraps over optionalCombos in list order and yields null for any component
        // outside the list, exactly as on the required panel.
        optionalPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            public Component getDefaultComponent(Container aContainer) {
                if (optionalCombos.size() == 0) {
                    return null;
                }
return (JComboBox)optionalCombos.get(0);
            }
            public Component getFirstComponent(Container aContainer) {
                if (optionalCombos.size() == 0) {
                    return null;
                }
return (JComboBox)optionalCombos.get(0);
            }
            public Component getLastComponent(Container aContainer) {
                if (optionalCombos.size() == 0) {
                    return null;
                }
                return (JComboBox)optionalCombos.get(
                    optionalCombos.size() - 1);
            }
            public Component getComponentAfter(Container aContainer,
                Component aComponent) { 
                if (optionalCombos.size() == 0) {
                    return null;
                }
                int index = optionalCombos.indexOf(aComponent);
                if (index == optionalCombos.size() - 1) {
                    return getFirstComponent(aContainer);
                }
                else if (index >= 0) {
                    return (JComboBox)optionalCombos.get(index + 1);
                }
                else {
                    return null;
                }
            }
            public Component getComponentBefore(Container aContainer,
                Component aComponent) {
                if (optionalCombos.size() == 0) {
                    return null;
                }
                int index = optionalCombos.indexOf(aComponent);
                if (index == 0) {
                    return getLastComponent(aContainer);
                }
                else if (index >= 0) {
                    return (JComboBox)optionalCombos.get(index - 1);
                }
                else {
                    return null;
                }
            }
                
        });
        optionalPanel.setFocusCycleRoot(true);
    }

    /**
     * Build the input panel.
     */
    private void buildInputPanel() {
        final int leftMargin = 10;
    	inputPanel = new JPanel();
        SpringLayout layout = new SpringLayout();
        inputPanel.setLayout(layout);
        
        JLabel lbl = null;
        lbl = new JLabel(bundle.getString("countryLbl"));
        inputPanel.add(lbl);
        layout.putConstraint(SpringLayout.WEST, lbl, leftMargin,
            SpringLayout.WEST, inputPanel);
        layout.putConstraint(SpringLayout.NORTH, lbl, 10,
            SpringLayout.NORTH, inputPanel);
            
        JComboBox newCombo = null;
        // The country choices come only from the build helper; the combo is not editable, so no
        // other code can be entered.
        List availableCountries = buildHelper.availableCountries();
        newCombo = new JComboBox(availableCountries.toArray());
        // JComboBox selects its first item when built; clearing it leaves no country chosen. The
        // item listener is added afterwards, so neither selection reaches the controller.
        newCombo.setSelectedIndex(-1);
        inputPanel.add(newCombo);
        layout.putConstraint(SpringLayout.WEST, newCombo, leftMargin,
            SpringLayout.WEST, inputPanel);
        layout.putConstraint(SpringLayout.NORTH, newCombo, 0,
            SpringLayout.SOUTH, lbl);
        newCombo.addItemListener(new CountryListener());
        countryCombo = newCombo;
            
        JLabel addressDictLbl =
            new JLabel(bundle.getString("addressDictionaryLbl"));
        inputPanel.add(addressDictLbl);
        layout.putConstraint(SpringLayout.WEST, addressDictLbl, leftMargin,
            SpringLayout.WEST, inputPanel);
        // Each label after the first sits 10 px below the previous row, and its field row sits
        // directly beneath it.
        layout.putConstraint(SpringLayout.NORTH, addressDictLbl, 10,
            SpringLayout.SOUTH, newCombo);

        Box addressDictBox = new Box(BoxLayout.X_AXIS);
        addressDictionaryField = new JTextField(30);
        addressDictBox.add(addressDictionaryField);
        addressDictionaryField.getDocument().addDocumentListener(
            new AddressDictInputListener());
        addressDictBox.add(Box.createHorizontalStrut(10));
        JButton btn = new JButton(bundle.getString("browseBtn"));
        btn.addActionListener(new AddressDictBrowseListener());
        addressDictBox.add(btn);
        inputPanel.add(addressDictBox);
        layout.putConstraint(SpringLayout.WEST, addressDictBox,
            leftMargin, SpringLayout.WEST, inputPanel);
        layout.putConstraint(SpringLayout.NORTH, addressDictBox,
            0, SpringLayout.SOUTH, addressDictLbl);
        
        JLabel tableLbl = new JLabel(bundle.getString("tableLbl"));
        inputPanel.add(tableLbl);
        layout.putConstraint(SpringLayout.WEST, tableLbl, leftMargin,
            SpringLayout.WEST, inputPanel);
        layout.putConstraint(SpringLayout.NORTH, tableLbl, 10,
            SpringLayout.SOUTH, addressDictBox);

        Box tableBox = new Box(BoxLayout.X_AXIS);
        inputTableField = new JTextField(30);
        tableBox.add(inputTableField);
        inputTableField.getDocument().addDocumentListener(
            new TableInputListener());
        tableBox.add(Box.createHorizontalStrut(10));
        btn = new JButton(bundle.getString("browseBtn"));
        btn.addActionListener(new InputBrowseListener());
        tableBox.add(btn);
        inputPanel.add(tableBox);
        layout.putConstraint(SpringLayout.WEST, tableBox,
            leftMargin, SpringLayout.WEST, inputPanel);
        layout.putConstraint(SpringLayout.NORTH, tableBox,
            0, SpringLayout.SOUTH, tableLbl);
        
        inputErrorLabel = new JLabel();
        // The label stays hidden until updateMessageLabels has a non-empty message for this panel.
        inputErrorLabel.setVisible(false);
        inputPanel.add(inputErrorLabel);
        layout.putConstraint(SpringLayout.WEST, inputErrorLabel,
            leftMargin, SpringLayout.WEST, inputPanel);
        layout.putConstraint(SpringLayout.SOUTH, inputErrorLabel, 0,
            SpringLayout.SOUTH, inputPanel);
        
        inputPanel.setBorder(createSectionBorder(
            bundle.getString("inputPanelTitle")));
        
        inputPanel.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent e) {}
            public void componentMoved(ComponentEvent e) {}
            public void componentResized(ComponentEvent e) {}
            // Showing the input card focuses the table field rather than the country combo.
            public void componentShown(ComponentEvent e) {
inputTableField.requestFocusInWindow();
            }
        });
    }
        
    /**
     * Utility function to create a titled border.
     *
     * @param title -- the title for the border.
     */
    private Border createSectionBorder(String title) {
        // The etched titled frame is wrapped in 10 px of empty padding, outside the frame, by the
        // compound border below.
        Border border =
            BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                title,                                     //title
                TitledBorder.LEFT,                         //title justification
                TitledBorder.TOP);                         //title position

        return BorderFactory.createCompoundBorder(
            //framed inside an empty border (padding).
            BorderFactory.createEmptyBorder(10, 10, 10, 10), border);
    }
        
    /*
     * Sets up the panels using card layout.
     */
    private void addCardPanels() {
        setBorder(BorderFactory.createLoweredBevelBorder());
        // CardLayout shows the first card added, the input panel, until updatePanel selects
        // another. The names given here are the ones updatePanel shows.
        setLayout(new CardLayout());
        add(inputPanel, inputPanelCard);
        add(requiredPanel, requiredPanelCard);
        add(optionalPanel, optionalPanelCard);
        add(outputPanel, outputPanelCard);
        add(progressBox, progressPanelCard);
        add(completePanel, completePanelCard);
    }

    /**
     * Show the result files in the complete panel.
     */
    private void showResultFiles() {
        // The controller supplies both files, and the texts are loaded only when the complete card
        // is entered.
        loadTextFile(controller.getErrorFile(), errorArea);
        loadTextFile(controller.getStatusFile(), logArea);
    }
        
    /**
     * Load the text of the given file into the text area, if the file exists.
     */
    private void loadTextFile(File file, JTextArea area) {
        // The area is filled only if the file exists; otherwise its earlier text stays.
        if (file.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                // JTextComponent.read replaces the area's whole content with the file's text.
                area.read(new BufferedReader(reader), null);
            }
            catch (FileNotFoundException e) {
                // IGNORE, we already test for existence.
            }
            catch (IOException e) {
                // IGNORE
            }
            finally {
                // The reader is closed whether or not reading succeeded, and a failure to close is
                // ignored.
                try{if (reader != null){reader.close();}}catch(IOException e){}
            }
        }
    }
    
    /**
     * Recreate the combos in the required and optional panels from the
     * current column lists. This does nothing if the table columns or UD
     * column definitions are empty.
     */
    private void refreshColumnCombos() {
    	// If either list is empty, the existing combos are left as they are.
    	if (tableColumns.size() > 0 && udColumnDefinitions.size() > 0) {
            String [] items = (String[])tableColumns.toArray(
                new String[tableColumns.size()]);
            // The sort ignores case, so "zip", "Addr", "city" become "Addr", "city", "zip".
            Arrays.sort(items, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((String)o1).compareToIgnoreCase((String)o2);
                }
            });
    	    populateColumnCombos(requiredCombos, items, requiredLeftBox,
                requiredRightBox, true);
            // optional columns may be left unmapped, hence the empty entry
            String [] items2 = new String[items.length + 1];
            // Each name shifts up one slot, leaving slot 0 free; for example "Addr", "city" become
            // "", "Addr", "city".
            System.arraycopy(items, 0, items2, 1, items.length);
            items2[0] = "";
            populateColumnCombos(optionalCombos, items2, optionalLeftBox,
                optionalRightBox, false);
        }
    }
    
    /**
     * Load columns from input table into column lists.
     */
    private void loadColumnLists() {
        // The lists are fetched again on every call, so a changed input table shows up the next
        // time the required card is entered.
        List tableColumns = controller.getTableColumns();
        List udColumnDefinitions = controller.getUDColumnDefinitions();
        this.tableColumns = tableColumns;
        this.udColumnDefinitions = udColumnDefinitions;
        refreshColumnCombos();
    }
    
    /**
     * Populate the UD comp/table col combos.
     *
     * @param comboList -- list to populate with comboboxes.
     * @param columnNames -- input table columns.
     * @param leftBox -- left box in GUI that combo boxes are added to.
     * @param rightBox -- right box in GUI that combo boxes are added to.
     * @param forRequiredPanel -- true if loading combo boxes for required
     * panel.
     */
    private void populateColumnCombos(List comboList, String [] columnNames,
        Box leftBox, Box rightBox, boolean forRequiredPanel) {
        // Clearing the boxes and the list first keeps repeated calls from stacking duplicate
        // combos.
        leftBox.removeAll();
        rightBox.removeAll();
        comboList.clear();
        
        int count = 0;
        for (int i = 0; i < udColumnDefinitions.size(); i++) {
            UDColumnDefinition def =
                (UDColumnDefinition)udColumnDefinitions.get(i);
            // Only definitions whose required flag equals forRequiredPanel are placed here, so
            // each definition lands on exactly one of the two panels.
            if (def.isRequired() == forRequiredPanel) {
                JLabel label = new JLabel(def.getPropertyText());
                label.setAlignmentX(Component.LEFT_ALIGNMENT);
                JComboBox combo = new JComboBox(columnNames);
                // The property key is stored as the combo's name; ColumnComboListener and
                // loadSettings use it as the mapping key.
                combo.setName(def.getPropertyKey());
                // Selection is cleared, then the saved mapping is applied before the listener is
                // attached, so building combos never calls setColumnMap.
                combo.setSelectedIndex(-1);
                String columnName = controller.getColumnMap(
                    def.getPropertyKey());
                combo.setSelectedItem(columnName);
                combo.addItemListener(new ColumnComboListener());
                // Capping the maximum height at the preferred height stops BoxLayout from
                // stretching combos vertically while still letting them widen.
                combo.setMaximumSize(
                    new Dimension((int)combo.getMaximumSize().getWidth(),
                    (int)combo.getPreferredSize().getHeight()));
                combo.setAlignmentX(Component.LEFT_ALIGNMENT);
                combo.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        // Scroll only if scroll pane is displayed.
                        JComponent comp = (JComponent)e.getSource();
                        // The bounds are relative to the combo's parent. The loop below adds each
                        // ancestor's offset up to, but not including, the viewport, which turns
                        // them into viewport coordinates.
                        Rectangle r = comp.getBounds();
                        // determine absolute location
                        Rectangle tmp = new Rectangle();
                        // Offsets start at zero and are summed from the combo's ancestors below.
                        int x = 0;
                        int y = 0;
                        Container cont = comp.getParent();
                        // absolute Rectangle location
                        while ((cont != null) &&
                            !(cont instanceof JViewport)) {
                            tmp = cont.getBounds(tmp);
                            x += tmp.x;
                            y += tmp.y;
                            cont = cont.getParent();
                        }
                        if (cont != null) {
                            // For example, a combo at y=40 in its column box, with the box at y=0
                            // and the view at y=-100 after scrolling, gives r.y = -60, so the
                            // viewport scrolls back up to show it.
                            r.x += x;
                            r.y += y;
                            ((JComponent)cont).scrollRectToVisible(r);
                        }
                    }
                });
                comboList.add(combo);
                // count advances only for matching definitions, so with five matches the left
                // column gets the 1st, 3rd and 5th and the right column gets the 2nd and 4th.
                if (count++ % 2 == 0) {
                    leftBox.add(label);
                    leftBox.add(combo);
                }
                else {
                    rightBox.add(label);
                    rightBox.add(combo);
                }
            }
        }
        // Trailing glue takes up the spare height, keeping labels and combos packed at the top of
        // each column.
        leftBox.add(Box.createGlue());
        rightBox.add(Box.createGlue());
    }

    /**
     * Update the panel based on controller.getCurrentPanel().
     */
    public void updatePanel() {
        // Panel numbers 0 to 5 map to the six cards in the order they were added. A card is shown
        // only when it differs from currentCard, and currentCard is then set to it.
        switch(controller.getCurrentPanel()) {
            case 0: // input panel
                // Labels refresh on every call for this panel, not just on entry, so messages
                // follow controller changes.
                updateMessageLabels();
                if (!currentCard.equals(inputPanelCard)) {
                    CardLayout cl = (CardLayout)getLayout();
                    cl.show(this, inputPanelCard);
                }
                currentCard = inputPanelCard;
                break;
                
            case 1: // required columns panel
                if (!currentCard.equals(requiredPanelCard)) {
                    // Column lists and combos are rebuilt on each entry to this card, including a
                    // return from the optional card. Repeated calls while the card is already
                    // shown keep the existing combos.
                    loadColumnLists();
                    CardLayout cl = (CardLayout)getLayout();
                    cl.show(this, requiredPanelCard);
                }
                currentCard = requiredPanelCard;
                break;
                
            case 2: // optional columns panel
                if (!currentCard.equals(optionalPanelCard)) {
                    CardLayout cl = (CardLayout)getLayout();
                    cl.show(this, optionalPanelCard);
                }
                currentCard = optionalPanelCard;
                break;
                
            case 3: // output panel
                updateMessageLabels();
                if (!currentCard.equals(outputPanelCard)) {
                    CardLayout cl = (CardLayout)getLayout();
                    cl.show(this, outputPanelCard);
                }
                currentCard = outputPanelCard;
                break;
                
            case 4: // progress panel
                // The bar updates on every call while this card is current, which is how progress
                // advances.
                updateProgressBar();
                if (!currentCard.equals(progressPanelCard)) {
                    CardLayout cl = (CardLayout)getLayout();
                    cl.show(this, progressPanelCard);
                }
                currentCard = progressPanelCard;
                break;
                
            case 5: // complete panel
                if (!currentCard.equals(completePanelCard)) {
                    // The log and error files are read once, on entry to this card.
                    showResultFiles();
                    CardLayout cl = (CardLayout)getLayout();
                    cl.show(this, completePanelCard);
                }
                currentCard = completePanelCard;
                break;
               
            default:
                // any other panel keeps the current card.
                break;
        }
    }
        
    /**
     * Update the progress bar.
     */
    private void updateProgressBar() {
        int progress = controller.getProgress();
        // A reported value of 0 leaves the bar at its last value; for example 40 followed by 0
        // still shows 40.
        if (progress != 0) {
            progressBar.setValue(progress);
        }
    }
    
    /**
     * Update the error and warning labels on the input and output panels.
     */
    private void updateMessageLabels() {
        String msg = getUserMessageText();
        // Only panels 0 and 3 carry a message label; for any other panel nothing changes. An empty
        // message hides the label.
        switch (controller.getCurrentPanel()) {
            case 0: // input panel
                if (msg.length() > 0) {
                    inputErrorLabel.setText(msg);
                    inputErrorLabel.setVisible(true);
                }
                else {
                    inputErrorLabel.setVisible(false);
                }
                break;
            case 3: // output panel
                if (msg.length() > 0) {
                    outputErrorLabel.setText(msg);
                    outputErrorLabel.setVisible(true);
                }
                else {
                    outputErrorLabel.setVisible(false);
                }
                break;
        }
    }
    
    /**
     * Process the controller's user message code and return a message to the
     * gui.
     */
    private String getUserMessageText() {
        String msgText = "";
        // Codes 0 to 3 map to bundle keys. Any other code leaves the empty string, which hides the
        // label.
        switch(controller.getUserMessage()) {
            case 0:
                msgText = bundle.getString("missingCountry");
                break;
            case 1:
                msgText = bundle.getString("missingAddressDictionary");
                break;
            case 2:
                msgText = bundle.getString("missingInputTable");
                break;
            case 3:
                msgText = bundle.getString("needEmptyOutputDir");
                break;
        }
        return msgText;
    }

    // listeners
    private class CountryListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // A combo fires DESELECTED for the old item as well as SELECTED for the new one;
            // acting only on SELECTED handles each choice once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                String item = (String)countryCombo.getSelectedItem();
                controller.setCountryCode(item);
                // Setting this text fires AddressDictInputListener, which writes the value back to
                // the controller and refreshes the labels and buttons again.
                addressDictionaryField.setText(
                    controller.getAddressDictionary());
                updateMessageLabels();
                gui.updateButtonPanel();
            }
        }
    }
    
    /**
     * All three document events run the same sync. A setText that replaces existing text fires a
     * removal and then an insertion, so the controller first receives the emptied text and then
     * the new value.
     */
    private class AddressDictInputListener implements DocumentListener {
        public void removeUpdate(DocumentEvent e) {
            syncAddressDictionary();
        }
        public void insertUpdate(DocumentEvent e) {
            syncAddressDictionary();
        }
        public void changedUpdate(DocumentEvent e) {
            syncAddressDictionary();
        }
        private void syncAddressDictionary() {
            String address = addressDictionaryField.getText();
            controller.setAddressDictionary(address);
            updateMessageLabels();
            gui.updateButtonPanel();
        }
    }
    
    /**
     * Sends each edit of the input-table field to the controller, then refreshes the message label
     * and the gui's buttons, in the same way as the address-dictionary listener.
     */
    private class TableInputListener implements DocumentListener {
        public void removeUpdate(DocumentEvent e) {
            syncInputTable();
        }
        public void insertUpdate(DocumentEvent e) {
            syncInputTable();
        }
        public void changedUpdate(DocumentEvent e) {
            syncInputTable();
        }
        private void syncInputTable() {
            String inputTable = inputTableField.getText();
            controller.setInputTable(inputTable);
            updateMessageLabels();
            gui.updateButtonPanel();
        }
    }
    
    /**
     * Sends each edit of the output field to the controller as the output file, then refreshes the
     * message label and the gui's buttons.
     */
    private class OutputDictionaryListener implements DocumentListener {
        public void removeUpdate(DocumentEvent e) {
            syncOutputDictionary();
        }
        public void insertUpdate(DocumentEvent e) {
            syncOutputDictionary();
        }
        public void changedUpdate(DocumentEvent e) {
            syncOutputDictionary();
        }
        private void syncOutputDictionary() {
            String outputDict = outputDictionaryField.getText();
            controller.setOutputFile(outputDict);
            updateMessageLabels();
            gui.updateButtonPanel();
        }
    }
    
    /**
     * Listener for UD comps and table column combos.
     */
    private class ColumnComboListener implements ItemListener {
        /**
         * Only SELECTED events count. The combo's name is the definition key, and the chosen item
         * is the input column, which can be the empty entry on the optional panel.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
JComboBox comp = (JComboBox)e.getSource();
                String udColumn = comp.getName();
                String inputColumn = (String)e.getItem();
                controller.setColumnMap(udColumn, inputColumn);
                gui.updateButtonPanel();
            }
        }
    }

    private class InputBrowseListener implements ActionListener {
        /**
         * The chooser is created on the first click and kept, so later dialogs reuse its filter
         * and last directory.
         */
        JFileChooser fc;
        public void actionPerformed(ActionEvent e) {
            if (fc == null) {
                fc = new JFileChooser();
                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        // Directories stay visible for navigation, and files match by lowercased
                        // name, so "Roads.TAB" is accepted.
                        return (f.isDirectory() ||
                            f.getName().toLowerCase().endsWith(".tab"));
                    }
                    public String getDescription() {
                        return bundle.getString("tabFilterDesc");
                    }
                
                });
            }
            String path = inputTableField.getText();
            // When the path names a file rather than a directory, JFileChooser opens at that
            // file's parent, walking further up if needed.
            fc.setCurrentDirectory(new File(path));
            // Cancelling or closing the dialog leaves the field unchanged.
            if (fc.showOpenDialog(UDWizardPnl.this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = fc.getSelectedFile();
            if (file != null) {
                // Writing the path fires TableInputListener, which passes it to the controller.
                inputTableField.setText(file.getPath());
            }
        }
    }
    
    private class OutputBrowseListener implements ActionListener {
        /**
         * Created on first use and reused, like the input chooser, with a filter for directories
         * and ".jdr" files.
         */
        JFileChooser fc;
        public void actionPerformed(ActionEvent e) {
            if (fc == null) {
                fc = new JFileChooser();
                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        return (f.isDirectory() ||
                            f.getName().toLowerCase().endsWith(".jdr"));
                    }
                    public String getDescription() {
                        return bundle.getString("udFilterDesc");
                    }
                
                });
            }
            String path = outputDictionaryField.getText();
            // Preselecting the current path opens the save dialog in that file's folder with the
            // name already filled in.
            fc.setSelectedFile(new File(path));
            fc.showSaveDialog(UDWizardPnl.this);
            File file = fc.getSelectedFile();
            if (file != null) {
                // Writing the path fires OutputDictionaryListener, which passes it on to the
                // controller as the output file.
                outputDictionaryField.setText(file.getPath());
            }
        }
    }

    private class AddressDictBrowseListener implements ActionListener {
        /**
         * Created on first use and reused. It shows directories and files whose lowercased name
         * ends with the fixed suffix below, and any approved choice is written into the address
         * dictionary field.
         */
        JFileChooser fc;
        public void actionPerformed(ActionEvent e) {
            if (fc == null) {
                fc = new JFileChooser();
                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        return (f.isDirectory() ||
                            f.getName().toLowerCase().endsWith("sac2fn.mmj"));
                    }
                    public String getDescription() {
                        return bundle.getString("adFilterDesc");
                    }
                
                });
            }
            String path = addressDictionaryField.getText();
            fc.setCurrentDirectory(new File(path));
            // Cancelling or closing the dialog leaves the address dictionary field unchanged.
            if (fc.showOpenDialog(UDWizardPnl.this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = fc.getSelectedFile();
            if (file != null) {
                addressDictionaryField.setText(file.getPath());
            }
        }
    }

}
