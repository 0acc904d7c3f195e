/*
 * Builds a Swing dialog that hosts a currencies panel built by CurrenciesCommon, with a localized
 * close button below it. The constructor sets the icon, builds the GUI while the dialog is hidden,
 * then centers and shows it. createGUI must run before changeLocale, changeConnect or
 * saveComponentParams do real work, since it creates cc and btnClose. The close button stops the
 * owning OSGi bundle.
 */
package org.weldero.currencies;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.weldero.universal.JBDialog;
import org.osgi.framework.BundleContext;

public class CurrenciesDialog extends JBDialog
{

  /**
   * Fallback size; createGUI replaces both values with cc.form_dim when it is set, for example
   * 800x600 instead of 710x480, and formCentering then uses the result.
   */
  private int DEFAULT_WIDTH     = 710;
  private int DEFAULT_HEIGHT    = 480;
  
  public JButton btnClose       = null;
  private final String RESOURCES_btn_close = "btn.close";

  private int HGAP              = 3;
  private int BUTTON_width      = 90;
  private int BUTTON_height     = 24;

  private CurrenciesCommon cc = null;

  
  
  @SuppressWarnings("deprecation")
  public CurrenciesDialog(BundleContext context) 
  {
    super(context);
    
    { 
      IResources rsc = new ResourcesImpl();
      if (rsc != null)   
      {
        getJDialog().setIconImage(rsc.getAppIcon());
      }  
    }  
    
    // Kept hidden until the content is built and centered, so the user never sees a partly built
    // dialog.
    getJDialog().setVisible(false);
    createGUI();
    getJDialog().setAlwaysOnTop(true);
  
    formCentering(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    
    getJDialog().setVisible(true);
  }    
  
  protected int getJDialogWidth()
  {
    return getWidth();
  }

  protected int getJDialogHeight()
  {
    return getHeight();
  }
  
  protected void createGUI()
  {
    cc = new CurrenciesCommon(context);

      cc.readComponentParams();

      cc.createDesk();
      cc.createGUI(cc.getPnlDesk());
      
      cc.setParents(this, null);
      
      // form_dim is only checked after readComponentParams and the desk setup have run.
      if (cc.form_dim != null)
      {
        DEFAULT_WIDTH = cc.form_dim.width;
        DEFAULT_HEIGHT = cc.form_dim.height;
      }  

      getJDialog().setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

      Container container = getJDialog().getContentPane();
      container.add(cc.getPnlDesk(), BorderLayout.CENTER);
      container.add(createCloseButton(), BorderLayout.SOUTH);
      // Runs after createCloseButton, because changeLocale relabels btnClose and would fail if it
      // were still null.
      changeLocale(locale);
      cc.loadLists();
  }

  public void changeLocale(Locale locale)
  {
    this.locale = locale;
    // A null locale is stored but leaves the title and labels as they are.
    if (locale != null)
    {
      ResourceBundle rsc = ResourceBundle.getBundle("properties/props", locale);
      getJDialog().setTitle(rsc.getString("title"));
      // The html prefix keeps the label at normal weight, matching createCloseButton.
      btnClose.setText("<html><span style=\"font-weight:normal\">" + rsc.getString(RESOURCES_btn_close));
      
      cc.changeLocale(locale);
    }
  }

  public void changeConnect()
  {
    cc.changeConnect();
  }

  private JPanel createCloseButton()
  {
    // A one-row grid inside a right-aligned flow panel places the button at the bottom right at
    // its preferred size.
    JPanel panel = new JPanel(new GridLayout(1, 4, HGAP, 0));
    JPanel pnlFlow   = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    pnlFlow.add(panel);
    
    String caption  = RESOURCES_btn_close;
    ResourceBundle rsc = ResourceBundle.getBundle("properties/props", locale);
    if (rsc != null)
    {
      caption = rsc.getString(RESOURCES_btn_close);
    }
        
    btnClose = new JButton("<html><span style=\"font-weight:normal\">" + caption);
    btnClose.setPreferredSize(new Dimension(BUTTON_width, BUTTON_height));
    
    // Closing the dialog stops the owning bundle
    btnClose.addActionListener(new ActionListener() 
    {
      
      public void actionPerformed(ActionEvent event) 
      {
        try
        {        
          // Any exception from stopping the bundle is caught here, so it does not leave the click
          // handler.
          context.getBundle().stop();
        }
        catch (Exception ex)
        {
        }  
      }
    });
    panel.add(btnClose);

    return pnlFlow;
  }
  
  
  public void saveComponentParams()
  {
    // Does nothing before createGUI has created cc.
    if (cc != null)
    {
      cc.saveComponentParams();
    }  
  }
  
}
