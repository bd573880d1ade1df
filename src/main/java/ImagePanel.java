import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel whose preferred size is fixed at construction and which stretches whatever image it
 * holds to that size.
 */
public class ImagePanel extends JPanel
{
  private int panelHeight, panelWidth;
  private BufferedImage panelImage;


  public ImagePanel(int w, int h)
  /* Define a JPanel of w*h pixels.
     This may need modification if a single image does not
     fully fill the whole panel.
  */  
  { panelWidth = w;
    panelHeight = h;
    panelImage = null;
  }  // end of ImagePanel()


  public void setImage( BufferedImage panelIm)
  /* Set the image to be displayed by the panel
     and request a repaint.
  */
  { panelImage = panelIm;
    repaint();
  }


  public Dimension getPreferredSize() 
  { return new Dimension(panelWidth, panelHeight); }


  public void paintComponent(Graphics g) 
  // Draw the image scaled to the panel, with its top left corner at (0,0)
  { super.paintComponent(g); 

    // The image is scaled to the panel whatever its own size. With a null image only the
    // background is painted.
    if (panelImage != null)  // draw it!
      g.drawImage(panelImage, 0, 0, panelWidth, panelHeight, null);
  } // end of paintComponent()


}  // end of ImagePanel
