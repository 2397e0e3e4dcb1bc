/*
 * Builds the wizard's button row: back and next, whose labels and enabled states come from the
 * controller by index, plus cancel and a system-information button. Labels and mnemonics are
 * looked up in a locale-specific resource bundle, using keys the controller supplies. Back and
 * next first move the controller, then refresh these buttons, then ask the gui to redraw its
 * wizard panel, so both reflect the controller's new step. Cancel posts a window-closing event to
 * the enclosing window, and system info shows a read-only report of versions and environment
 * properties in a dialog.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UDButtonPnl extends JPanel 
{
	private static final String resourceBundleName = "com.zalberio.mapmarker.common.dp.gui.ud.UDGUI";
	
	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;
	private JButton systemInfoButton;

	private ResourceBundle resourceBundle;

	private final UDGUI gui;
	private UDGUIController controller;
	private final Locale locale;
	
	
	public UDButtonPnl(Locale locale,final UDGUI gui,UDGUIController controller) 
	{
		this.locale = locale;
		this.gui = gui;
		this.controller = controller;
		// The bundle must be assigned before createButtons runs, because every label and mnemonic
		// is read from it.
		this.resourceBundle = ResourceBundle.getBundle(resourceBundleName,locale);
		createButtons();
		layoutButtons();
	}

	private void layoutButtons() 
	{
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	
		// Leading glue takes up the spare width, so the buttons sit at the right edge of the row.
		this.add(Box.createHorizontalGlue());
	
		this.add(backButton);
		this.add(nextButton);
		this.add(Box.createHorizontalStrut(10));
		this.add(cancelButton);
		this.add(Box.createHorizontalStrut(10));
		this.add(systemInfoButton);
	}
	
	private void createButtons() 
	{
		// Index 0 is the back button and index 1 the next button in the controller's numbering.
		String buttonKey = controller.getButtonLabelKey(0);
		backButton = new JButton(resourceBundle.getString(buttonKey));
		backButton.addActionListener(new BackListener());
		applyMnemonic(backButton,buttonKey);
		backButton.setEnabled(controller.isButtonEnabled(0));
		
		buttonKey = controller.getButtonLabelKey(1);
		nextButton = new JButton(resourceBundle.getString(buttonKey));
		nextButton.addActionListener(new NextListener());
		applyMnemonic(nextButton,buttonKey);
		nextButton.setEnabled(controller.isButtonEnabled(1));
		
		// Cancel starts with the fixed "cancel" label and stays enabled, but updateButtons later
		// takes its label and state from controller index 2.
		buttonKey = "cancel";
		cancelButton = new JButton(resourceBundle.getString(buttonKey));
		cancelButton.addActionListener(new CancelListener());
		applyMnemonic(cancelButton,"cancel");

		buttonKey = "systemInformation";
		systemInfoButton = new JButton(resourceBundle.getString(buttonKey));
		systemInfoButton.addActionListener(new SysInfoListener());
		applyMnemonic(systemInfoButton,"systemInformation");
	}

	/**
	 * The mnemonic key is derived from the label key, and the first character of its value becomes
	 * the mnemonic. A missing entry is ignored, so the button keeps whatever mnemonic it already
	 * had.
	 */
	private void applyMnemonic(JButton button,String labelKey) 
	{
		try 
		{
			String mnemonicValue = resourceBundle.getString(UDGUIStringKeys.getMnemonicKey(labelKey));
			button.setMnemonic(mnemonicValue.charAt(0));
		} 
		catch (MissingResourceException e) 
		{
		}
	}

	/**
	 * Re-reads label, mnemonic and enabled state for back, next and cancel from the controller's
	 * current step. The system-information button is never changed here.
	 */
	public void updateButtons() 
	{
		String buttonLabelKey = controller.getButtonLabelKey(0);
		backButton.setText(resourceBundle.getString(buttonLabelKey));
		applyMnemonic(backButton,buttonLabelKey);
		backButton.setEnabled(controller.isButtonEnabled(0));
		
		buttonLabelKey = controller.getButtonLabelKey(1);
		nextButton.setText(resourceBundle.getString(buttonLabelKey));
		applyMnemonic(nextButton,buttonLabelKey);
		nextButton.setEnabled(controller.isButtonEnabled(1));
		
		buttonLabelKey = controller.getButtonLabelKey(2);
		cancelButton.setText(resourceBundle.getString(buttonLabelKey));
		applyMnemonic(cancelButton,buttonLabelKey);
		cancelButton.setEnabled(controller.isButtonEnabled(2));
	}

	
	private class BackListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			// The controller must change step before updateButtons, otherwise the buttons would
			// show the previous step's labels and states.
			controller.back();
			updateButtons();
			gui.updateWizardPanel();
			
		}
	}
	
	private class NextListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			controller.next();
			updateButtons();
			gui.updateWizardPanel();
		}
	}

	private class CancelListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			Container topLevelAncestor = getTopLevelAncestor();
			if (topLevelAncestor instanceof Window) 
			{
				// Posting WINDOW_CLOSING instead of disposing the window lets the window's own
				// close handling run. If the panel is not inside a Window, nothing happens.
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent((Window) topLevelAncestor,WindowEvent.WINDOW_CLOSING));
			}
		}
	}

	private class SysInfoListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			// The platform line separator is used so the report's line breaks match the running
			// system.
			String nl = System.getProperty("line.separator");
			String tab = "   ";
			
			StringBuffer info = new StringBuffer();
			info.append(resourceBundle.getString("title"));
			info.append(nl).append(nl);

			VersionDescriptor vd = GeocodableAddressFactory.getVersionDescriptor();
			info.append(resourceBundle.getString("systemInformationMMJCore"));
			info.append(" ");
			info.append(vd.getCoreVersion());
			info.append(nl).append(nl);
			
			info.append(resourceBundle.getString("systemInformationMMJPlugins"));
			info.append(nl);

			// Each supported country adds one indented line in the form "name (ISO3 code):
			// version", with the name shown in the panel's locale.
			ISO3166[] countries = vd.getSupportedCountries();
			for (int i=0;i<countries.length;i++) 
			{
				ISO3166 country = countries[i];
				info.append(tab);
				info.append(country.getDisplayCountry(locale));
				info.append(" (");
				info.append(country.getISO3Country());
				info.append("): ");
				info.append(vd.getVersion(country));
				info.append(nl);
			}
			info.append(nl).append(nl);
			
			info.append(resourceBundle.getString("systemInformationEnvDetails"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationOSName")).append(" ").append(System.getProperty("os.name"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationOSVersion")).append(" ").append(System.getProperty("os.version"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationOSArch")).append(" ").append(System.getProperty("os.arch"));
			info.append(nl).append(nl);
			
			info.append(resourceBundle.getString("systemInformationJVMDetails"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationJavaHome")).append(" ").append(System.getProperty("java.home"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationJavaVer")).append(" ").append(System.getProperty("java.version"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationJavaVendor")).append(" ").append(System.getProperty("java.vendor"));
			info.append(nl);
			info.append(tab).append(resourceBundle.getString("systemInformationClasspath")).append(" ").append(System.getProperty("java.class.path"));

			// The text area is read-only, and the 320x240 scroll pane lets long values such as the
			// classpath scroll instead of enlarging the dialog.
			JTextArea textArea = new JTextArea(info.toString());
			textArea.setEditable(false);
			
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setPreferredSize(new Dimension(320,240));

			// The dialog is parented to the panel's top-level ancestor, and PLAIN_MESSAGE shows it
			// without an icon.
			JOptionPane.showMessageDialog(getTopLevelAncestor(),scrollPane,resourceBundle.getString("systemInformationTitle"),JOptionPane.PLAIN_MESSAGE);
		}
	}
}
