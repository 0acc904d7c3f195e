/*
 * Stand-in for the maker's desktop application, a host program that cannot be had and is not rebuilt:
 * a window whose desk, a JPanel, is registered as an OSGi service in an embedded Felix, which then
 * installs and starts the bundles of bundle/ as `java -jar bin/felix.jar` does.
 * Run it from target/felix: java -cp ../classes:bin/felix.jar org.weldero.desktop.Desktop
 */
package org.weldero.desktop;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.felix.main.AutoProcessor;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Desktop {
	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		try (InputStream in = new FileInputStream("conf/config.properties")) {
			conf.load(in);
		}
		Map<String, String> config = new HashMap<String, String>();
		for (String key : conf.stringPropertyNames()) {
			config.put(key, conf.getProperty(key));
		}
		config.put(Constants.FRAMEWORK_STORAGE, "desktop-cache");
		final Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.init();

		JPanel desk = new JPanel(new BorderLayout());
		JFrame frame = new JFrame("Desktop");
		frame.setContentPane(desk);
		frame.setSize(900, 560);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				try {
					framework.stop();
				} catch (Exception e) {
					System.exit(1);
				}
			}
		});
		frame.setVisible(true);

		framework.getBundleContext().registerService(JPanel.class.getName(), desk, null);
		AutoProcessor.process(config, framework.getBundleContext());
		framework.start();
		framework.waitForStop(0);
		System.exit(0);
	}
}
