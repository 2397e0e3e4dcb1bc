package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The main entry point of the UDGUI 
 */
public class UDGUI extends JPanel {

    private static final String RESOURCE_BUNDLE_NAME = "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";
    /**
     * Resolved under the user's home directory; it is read when the panel is built and written
     * when the window closes.
     */
    private static final String PROP_FILE = "/.mapinfoUdGui/udCreation.properties";
    private static final String ICON_PATH = "com/zalberio/mapmarker/common/dp/gui/ud/Utility.gif";
    private static final String LOCALE = "locale";
    private static final int MIN_WIDTH = 480;
    private static final int MIN_HEIGHT = 360;

    private UDGUIController m_controller;

    private UDWizardPnl m_wizardPnl;
    private UDButtonPnl m_buttonPnl;
    private Locale m_locale;
    private final UDBuildHelper m_helper;
    private final UDDataCreator m_creator;

    private int m_width = MIN_WIDTH;
    private int m_height = MIN_HEIGHT;

    /**
     * Check the arguments and start the GUI
     * 
     * @param args
     *            String array of arguments
     */
    public static void main(String[] args) {
        Locale locale = Locale.getDefault();
        if (args != null) {
            // Only a single argument is parsed; with none or several, the default locale is used.
            if (args.length == 1) {
                // some sort of input
                Properties props = null;
                try {
                    props = parseCommandLine(args);
                    if (props.getProperty(LOCALE) == null) {
                        throw new IllegalArgumentException();
                    }
                } catch (IllegalArgumentException e) {
                    System.out.println("Invalid program arguments.");
                    System.out.println("Usage: UDGUI [" + LOCALE + "=<locale string>]");
                    System.out.println("Example <locale string>: fr");
                    System.out.println("Example <locale string>: fr_FR");
                    // Exits before props is used, so props is never null on the Locale line below.
                    System.exit(1);
                }

                String[] parts = props.getProperty(LOCALE).split("_", 3);
                locale = parts.length == 1 ? new Locale(parts[0])
                        : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
            }// end if something
        }// end if not null

        try {
            try {
                // If the system look and feel cannot be set, Swing keeps its default.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                // use default look an feel instead of system look and feel
            }

            // A missing bundle or 'title' key is caught below, shown in a dialog, and ends the
            // program with status 1.
            final UDGUI mainPanel = new UDGUI(locale);
            final ResourceBundle customBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale);

            String title = customBundle.getString("title");

            final JFrame frame = new JFrame();
            final URL iconURL = UDGUI.class.getClassLoader().getResource(ICON_PATH);
            if (iconURL != null) {
                Image iconImg = Toolkit.getDefaultToolkit().createImage(iconURL);
                frame.setIconImage(iconImg);
            }
            frame.setTitle(title);
            // Closing is handled by the listener below, which disposes the frame itself.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
            frame.pack();
            frame.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    // cancel any unfinished job
                    mainPanel.m_controller.cancel();
                    // Cancel runs first, so values are saved only when a job had reached 100
                    // percent.
                    if (mainPanel.m_controller.getProgress() == 100) {
                        mainPanel.saveUserValues(mainPanel.m_controller.buildProperties());
                    }
                    frame.dispose();
                }// end windowClosing
            }// end WindowListener
            );
            Dimension size = frame.getSize();
            // Keeps the frame at least 480x360 even if pack() computes something smaller.
            size.setSize(Math.max(size.getWidth(), mainPanel.m_width), Math.max(size.getHeight(), mainPanel.m_height));
            frame.setSize(size);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        } catch (MissingResourceException mrex) {
            JOptionPane.showMessageDialog(null, "Unable to initialize GUI resource strings.", "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    private static Properties parseCommandLine(String[] args) {
        Properties result = new Properties();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // Splitting on '=' makes 'locale=' (one part) and 'a=b=c' (three parts) fail the
            // two-part check.
            String[] keyValuePair = arg.split("=");
            if (keyValuePair.length != 2) {
                throw new IllegalArgumentException();
            }
            result.setProperty(keyValuePair[0], keyValuePair[1]);
        }// end for loop on args
        return result;
    }

    /**
     * Typical Java Bean style constructor for the UD GUI
     * 
     * @param locale
     *            the <code>Locale</code> to use. Only useful if you are using the bean to create the GUI.
     */
    public UDGUI(Locale locale) {
        this(locale, new UDBuildHelper(), new UDDataCreator());
    }

    /**
     * Constructor for the UDGUI
     * 
     * @param locale
     *            the <code>Locale</code>
     * @param helper
     *            the <code>UDBuildHelper</code> used to parse the file and build the UD
     * @param creator
     *            <code>UDDataCreator</code> to actually create the UD
     */
    protected UDGUI(Locale locale, UDBuildHelper helper, UDDataCreator creator) {
        m_locale = locale;
        m_helper = helper;
        m_creator = creator;

        // Components must exist before layout adds them to the panel.
        initComponents();
        layoutComponents();
    }

    /**
     * Setup the layout of the components
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(m_wizardPnl, BorderLayout.CENTER);
        add(m_buttonPnl, BorderLayout.SOUTH);
    }

    /**
     * Create the components
     */
    private void initComponents() {
        // Values saved by the last completed run seed the controller; a missing or unreadable file
        // gives empty properties.
        Properties properties = readUserValues();

        // The controller is built first because both panels take it.
        m_controller = new UDGUIController(m_locale, properties, m_helper, m_creator, new ProgressUpdater());
        m_wizardPnl = new UDWizardPnl(m_locale, m_helper, this, m_controller);
        m_buttonPnl = new UDButtonPnl(m_locale, this, m_controller);
    }

    /**
     * Update the wizard panel
     */
    public void updateWizardPanel() {
        // The null check covers calls that arrive before initComponents has assigned this panel.
        if (m_wizardPnl != null) {
            m_wizardPnl.updatePanel();
        }
    }

    /**
     * Update the button panel
     */
    public void updateButtonPanel() {
        if (m_buttonPnl != null) {
            m_buttonPnl.updateButtons();
        }
    }

    /**
     * This is used to tell the GUI to be updated.
     */
    class ProgressUpdater implements IProgressBarUpdater {
        @Override
        public void update(int perCentComplete) throws UserCancelledRuntimeException {
            // this is used solely to allow the GUI to repaint and process events
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    updateWizardPanel();
                    updateButtonPanel();
                }
            });
        }// end update

    }

    /**
     * Used to read the values from the properties file or return an empty list if not found
     * 
     * @return Properties the Properties read from the file
     */
    private Properties readUserValues() {
        Properties result = new Properties();

        FileInputStream fis = null;
        try {
            File propsFile = new File(System.getProperty("user.home") + PROP_FILE);
            if (propsFile.exists()) {
                fis = new FileInputStream(propsFile);
                // Only fis is closed in finally; the buffered wrapper holds no extra resource.
                BufferedInputStream bis = new BufferedInputStream(fis);
                result.load(bis);
            }
        } catch (Exception e) {
            // just ignore
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // just ignore
                }

            }
        }
        return result;
    }

    /**
     * Save the populated values from the Wizard
     * 
     * @param props
     *            the values to save, may be null
     */
    private void saveUserValues(Properties props) {

        FileOutputStream fos = null;

        try {
            if (props != null) {
                File propsFile = new File(System.getProperty("user.home") + PROP_FILE);
                File dir = propsFile.getParentFile();
                if (!dir.exists()) {
                    // mkdir creates only the last directory level; any later failure to write is
                    // swallowed by the catch.
                    dir.mkdir();
                }
                fos = new FileOutputStream(propsFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                PrintStream ps = new PrintStream(bos);
                props.store(ps, "Last runs values");
                // Flushing pushes buffered bytes into fos before finally closes it; closing fos
                // alone would lose them.
                ps.flush();
            }// end if props not null
        } catch (Exception e) {
            // just ignore
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // just ignore
                }
            }
        }
    }
}
