package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;

import java.awt.BorderLayout;
import java.awt.Container;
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
 * A graphical interface to the user data table creation utility.
 */
public class UDGUI extends JPanel
{
    /**
     * Bundle base name; the same name is looked up for the frame title in main, so a missing
     * bundle or "title" key ends in the error dialog.
     */
    private static final String BUNDLE_NAME
        = "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";
    /**
     * Appended to the "user.home" system property, so the settings live in a hidden folder
     * directly under the user's home directory.
     */
    private static final String PROPERTIES_PATH
        = "/.mapinfoUdGui/udCreation.properties";

    private static final String ICON_PATH
        = "com/zalberio/mapmarker/common/dp/gui/ud/Utility_256_32x32.gif";

    private static final String LOCALE_KEY = "locale";

    /*
     * Default frame size.
     */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 360;

    private UDGUIController controller;
    private UDWizardPnl wizardPanel;
    private UDButtonPnl buttonPanel;
    private Locale locale;

    private final UDBuildHelper buildHelper;
    private final UDDataCreator dataCreator;

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;

    /**
     * The UD GUI can be invoked from the command line.  If
     * an argument is given, it has the form locale=&lt;locale string&gt;.
     * If no arguments are given, the locale is derived from the
     * JVM setting.
     *
     * @param args an array of arguments
     */
    public static void main(String[] args) {
        Locale locale = Locale.getDefault();
        // Only exactly one argument is parsed; zero or several arguments silently keep the JVM
        // default locale.
        if (args != null && args.length == 1) {
            Properties programArgs = null;
            try {
                programArgs = parseArguments(args);
                if (programArgs.getProperty(LOCALE_KEY) == null) {
                    throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException iae) {
                System.out.println("Invalid program arguments.");
                System.out.println("Usage: UDGUI [locale=<locale string>]");
                System.out.println("Example <locale string>: fr");
                System.out.println("Example <locale string>: fr_FR");
                // Exiting here keeps programArgs from being used while still null below.
                System.exit(1);
            }
            // The value after "locale=" is split at "_" into language, country and variant.
            String[] localeParts = programArgs.getProperty(LOCALE_KEY).split("_", 3);
            locale = localeParts.length == 1 ? new Locale(localeParts[0])
                : localeParts.length == 2 ? new Locale(localeParts[0], localeParts[1])
                : new Locale(localeParts[0], localeParts[1], localeParts[2]);
        }

        try {
            try {
                // Set before any component is built so every panel is created with the system look
                // and feel; on failure the default look and feel stays.
                UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ignore) { /* defaults OK */ }

            // Constructing the panel already reads the saved settings and creates the controller,
            // before the frame exists.
            UDGUI gui = new UDGUI(locale);
            ResourceBundle strings = ResourceBundle.getBundle(BUNDLE_NAME, locale);
            String title = strings.getString("title"); //$NON-NLS-1$

            JFrame frame = new JFrame();

            // set the frame icon if the image resource is available
            URL iconURL = UDGUI.class.getClassLoader().getResource(ICON_PATH);
            if (iconURL != null) {
                Toolkit kit = Toolkit.getDefaultToolkit();
                Image image = kit.createImage(iconURL);
                frame.setIconImage(image);
            }

            frame.setTitle(title);
            // Closing is handled by the listener below so that cancel, save and dispose run in
            // that order.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            Container content = frame.getContentPane();
            content.add(gui, BorderLayout.CENTER);
            frame.pack();

            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // first cancel the process if it is running
                    gui.controller.cancel();
                    // next, save the user settings to the HOME
                    // directory if the build has completed
                    if (gui.controller.getProgress() == 100) {
                        // Reached only when progress is already 100. A build cancelled mid-run
                        // never reaches 100, because the cancelled updater throws before recording
                        // progress, so nothing is saved. The saved set comes from buildProperties,
                        // inherited entries included.
                        gui.saveProperties(gui.controller.buildProperties());
                    }
                    // now, we are finally ready to exit
                    frame.dispose();
                }
            });

            // pack() has sized the frame to the panels' preferred size; this is only enlarged,
            // never shrunk, e.g. a 400x500 packed frame becomes 480x500.
            Dimension frameDims = frame.getSize();

            /* set the frame size to our preferred dimensions or current
             * dimensions, whichever is greater
             */
            frameDims.setSize(Math.max(frameDims.getWidth(), gui.width),
                    Math.max(frameDims.getHeight(), gui.height));
            frame.setSize(frameDims);

            // A null component centres the frame on the screen.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        } catch (MissingResourceException mre) {
            JOptionPane.showMessageDialog(null,
                "Unable to initialize GUI resource strings.",
                "Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Parse command line arguments.
     *
     * @param args array of arguments passed on the command line.
     * @return a properties object containing program arguments
     * @throws IllegalArgumentException if the program arguments
     * are malformed
     */
    private static Properties parseArguments(String[] args) {
        Properties properties = new Properties();
        for (int i = 0; i < args.length; i++) {
            // Each argument must split into exactly two parts: "locale=fr" passes, while "locale="
            // (the trailing empty part is dropped) and "a=b=c" both throw.
            String[] nameValue = args[i].split("=");
            if (nameValue.length != 2) {
                throw new IllegalArgumentException();
            }
            properties.setProperty(nameValue[0], nameValue[1]);
        }
        return properties;
    }

    /**
     * The GUI allows the user to prepare user datasets.
     *
     * @param locale the locale to use
     */
    public UDGUI(Locale locale) {
        // Default collaborators; the protected constructor lets other ones be supplied.
        this(locale, new UDBuildHelper(), new UDDataCreator());
    }

    /**
     * Protected constructor takes a <code>UDBuildHelper</code> and a
     * <code>UDDataCreator</code>.
     *
     * @param locale the locale to use
     * @param buildHelper an instance of <code>UDBuildHelper</code>
     * to use for querying build resources
     * @param dataCreator an instance of <code>UDDataCreator</code>
     * to use in the data creation process
     */
    protected UDGUI(Locale locale, UDBuildHelper buildHelper,
            UDDataCreator dataCreator) {
        this.locale = locale;
        this.buildHelper = buildHelper;
        this.dataCreator = dataCreator;
        // Must come before layoutComponents, which adds the panels these fields hold.
        createComponents();
        layoutComponents();
    }

    /**
     * Add child components to this container.
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());

        add(wizardPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Create this container's child components.
     */
    private void createComponents() {
        // Loaded before the controller is created so the controller can restore the last run's
        // choices.
        Properties lastRunInfo = loadProperties();

        // create the controller and assign a delegate
        // progress updater that will be called every time
        // the progress bar changes
        controller = new UDGUIController(locale, lastRunInfo, buildHelper,
                dataCreator, new ProgressUpdater());

        // The panels take the controller, so they are created after it.
        wizardPanel = new UDWizardPnl(locale, buildHelper,
                this, controller);

        buttonPanel = new UDButtonPnl(locale,
                this, controller);
    }

    /**
     * Progress updater that refreshes the wizard and button panels
     * on the event dispatch thread whenever progress changes.
     */
    class ProgressUpdater implements IProgressBarUpdater
    {
        /**
         * Update the progress bar panel in response to a change in
         * progress.
         */
        public void update(final int progress) throws UserCancelledRuntimeException {
            // update() is called from the build thread; the refresh is queued onto the event
            // dispatch thread. The progress value is not passed on, so the panels read state from
            // the controller.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // update wizard panels
                    updateWizardPanel();
                    // update button panels
                    updateButtonPanel();
                }
            });
        }
    }

    /**
     * See if we need to re-paint the wizard panels.
     */
    public void updateWizardPanel() {
        // Guards against a refresh before createComponents has assigned the panel.
        if (null != wizardPanel) {
            wizardPanel.updatePanel();
        }
    }

    /**
     * See if we need to re-paint the button panels.
     */
    public void updateButtonPanel() {
        if (null != buttonPanel) {
            buttonPanel.updateButtons();
        }
    }

    /**
     * Load previous gui property settings from the HOME
     * directory.
     *
     * @return the properties loaded from the HOME directory.
     */
    private Properties loadProperties() {
        Properties properties = new Properties();
        FileInputStream fip = null;
        try {
           File propFile = new File(new StringBuffer()
                .append(System.getProperty("user.home"))
                .append(PROPERTIES_PATH).toString());

           // No saved file yields an empty set. Any exception leaves whatever was read so far; the
           // result is never null.
           if (propFile.exists() ) {
               fip = new FileInputStream(propFile);
               BufferedInputStream bis = new BufferedInputStream(fip);
               properties.load(bis);
           }

        } catch (Exception e) {
            // whoops, something went wrong, forget last settings.
        } finally {
                // Only the file stream is closed; the buffer wrapping it needs no flush on input.
                try {
                    if (null != fip) {
                        fip.close();
                    }
                } catch (IOException ignored) {
                    // nothing much we can do here.
                }
       }
       return properties;
    }


    /**
     * Save the build properties to the HOME directory so they can
     * be reloaded when the program next runs.
     */
    private void saveProperties(Properties props) {
        FileOutputStream fos = null;
        try {
           // A null set writes nothing.
           if (props != null) {
               File propFile = new File(new StringBuffer()
                    .append(System.getProperty("user.home"))
                    .append(PROPERTIES_PATH).toString());

               File parent = propFile.getParentFile();
               // mkdir creates only the last directory level and its result is ignored; if it
               // fails, opening the stream throws and the settings are not saved.
               if (!parent.exists()) {
                   parent.mkdir();
               }

               fos = new FileOutputStream(propFile);
               BufferedOutputStream bos = new BufferedOutputStream(fos);
               PrintStream ps = new PrintStream(bos);
               props.store( ps, "Last runs values");
               // Required: the finally block closes only fos, which would not push out bytes still
               // held in the buffered wrappers.
               ps.flush();
           }

        } catch (Exception e) {
            // whoops, something went wrong, the settings are not saved.
        } finally {
                try {
                   if (null != fos) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                    // nothing much we can do here.
                }
       }
    }
}
