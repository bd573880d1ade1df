import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Frame that shows a card's front and back grid images on the left and, on the right, one foldee
 * built from a random top half and bottom half.
 */
public class Foldees extends JFrame
{
  // info about a Foldee card
  private static final int CARD_WIDTH = 720;    // pixels
  private static final int CARD_HEIGHT = 380;   // pixels

  /**
   * FRONT selects the "_f" image file in loadCardImage; any other value selects "_b".
   */
  private static final int FRONT = 0;   // card's front side
  private static final int BACK = 1;    // card's back side


  /* The foldees card consists of a 3x2 grid of images provided as one image.
     This program splits up the grid into 6 subimages, each composed
     of two 'foldees' cards places top and bottom.
     Each panel is given a 3 element tuple:
        <side, col, half>
     side is FRONT or BACK
     col is LEFT, CENTER, RIGHT
     half is TOP, BOTTOM
  */

  private static final int LEFT = 0;    // left, center or right column
  private static final int CENTER = 1;
  private static final int RIGHT = 2;

  private static final int TOP = 0;     // top or bottom half of card
  private static final int BOTTOM = 1;


  // GUI components
  private JComboBox<String> namesCB;    // combo box with the card names
  private JButton cardJB, facesJB;      // for choosing random cards
  private JButton refoldJB;

  private ImagePanel foldeePane;        // displays the combined foldee
  private ImagePanel frontCard;         // split up images from the card grids
  private ImagePanel backCard;


  private Random rand;  // for random fold positions and card faces
  
  /**
   * Columns of the fold currently shown, kept so that randomFold can refuse to show the same fold
   * twice in a row.
   */
  private int currTPos, currBPos; // the top and bottom panels being displayed
  /**
   * Columns picked by the latest getRandomPanel calls, written as a side effect of that method.
   */
  private int topPos, botPos;     // the positions for the top and bottom faces

  private BufferedImage frontIm, backIm;  // the original 3x2 grid images



  public Foldees()
  { super("Play with DC Comic Book Foldees"); 
    Container c = getContentPane();
    c.setLayout( new BoxLayout(c, BoxLayout.Y_AXIS));


    // selection of card from combo box

    JPanel cardPane = new JPanel( new FlowLayout(FlowLayout.LEFT ) );
    cardPane.add( new JLabel("Choose a card: ") );

    namesCB = new JComboBox<String>(names);
    namesCB.addItemListener( new ItemListener() {
       public void itemStateChanged(ItemEvent event)
       {
         // Selecting a new item also fires a DESELECTED event for the old one, so only SELECTED is
         // handled. Combo indices start at 0 and card numbers at 1.
         if (event.getStateChange() ==  ItemEvent.SELECTED)
           useCard( namesCB.getSelectedIndex()+1 );
       }
      } );
    cardPane.add( namesCB );
    c.add( cardPane );
    
  
    // random card selection buttons
    JPanel randomPane = new JPanel( new FlowLayout(FlowLayout.LEFT ) );
    randomPane.add( new JLabel("Or randomly choose: ") );

    cardJB = new JButton("A Card");
    cardJB.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent event)
       { useRandomCards(1); }
      } );

    facesJB = new JButton("Two Faces");
    facesJB.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent event)
       { useRandomCards(2); }
      } );

    randomPane.add(cardJB);
    randomPane.add(facesJB);
    c.add( randomPane );

    
    // display of card front/back side images, plus the re-fold button
    JPanel mainPane = new JPanel();
    mainPane.setLayout( new BoxLayout(mainPane, BoxLayout.X_AXIS) );

    JPanel leftPane = new JPanel();
    leftPane.setLayout( new BoxLayout(leftPane, BoxLayout.Y_AXIS) );

    // Each grid image is shown at half size: 3*720/6 = 360 by 380/2 = 190, and ImagePanel scales
    // it to fit.
    int leftWidth = 3 * CARD_WIDTH/6;  // dimensions of a card subimage
    int leftHeight = CARD_HEIGHT/2;

    frontCard = new ImagePanel(leftWidth, leftHeight);
    leftPane.add(frontCard); 

    backCard = new ImagePanel(leftWidth, leftHeight);
    leftPane.add(backCard); 

    refoldJB = new JButton("Refold");
    refoldJB.addActionListener( new ActionListener() {
       public void actionPerformed(ActionEvent event)
       { randomFold(); }
      } );
    leftPane.add(refoldJB);  
    mainPane.add(leftPane);


    // display the combined card foldee
    foldeePane = new ImagePanel(CARD_WIDTH/3, CARD_HEIGHT);
    mainPane.add(foldeePane );

    c.add(mainPane);

    // initialize vars
    rand = new Random();
    // All four start at -1 so that the first randomFold loop test is true and both panels get
    // picked. It also leaves the first fold free of any earlier-fold restriction.
    currTPos = -1; 
    currBPos = -1;
    topPos = -1;
    botPos = -1;


    // start with the first card
    useCard(1);


    // general GUI inits
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The frame size comes from the ImagePanel preferred sizes, which are fixed at construction.
    pack();
    setResizable(false);  // fixed size dialog
    setLocationRelativeTo(null);   // center window on screen
    setVisible(true); 
  } // end of Foldees


    private void useCard(int cardNo)
  /* Display the front and back sides of cardNo from the combobox.
     Then display a random fold. */
  { frontIm = loadCardImage(cardNo, FRONT);
    frontCard.setImage(frontIm);   

    backIm = loadCardImage(cardNo, BACK);
    backCard.setImage(backIm);  
    
    // This must come after both images are loaded, because getRandomPanel crops from the frontIm
    // and backIm fields.
    randomFold();
  } // end of useCard()



  private BufferedImage loadCardImage(int cardNo, int side)
  {  String cardNum = (cardNo < 10) ? "0" + cardNo : "" + cardNo;
     if (side == FRONT)
      return loadImage("images/f" + cardNum + "_f.jpg");
     else
      return loadImage("images/f" + cardNum + "_b.jpg");
  }  // end of loadCardImage()



  private void useRandomCards(int nums)
  /* Choose a random front and back image.
     Display both.
     Then create a random fold to display. */
  {
    // choose a random front image
    int cardNo = rand.nextInt( names.length ) + 1;
    frontIm = loadCardImage(cardNo, FRONT);
    frontCard.setImage(frontIm);   

    // if two faces then choose another random card for the back
    cardNo = (nums == 2) ? rand.nextInt( names.length ) + 1 : cardNo;
    backIm = loadCardImage(cardNo, BACK);
    backCard.setImage(backIm);  
    
    randomFold();
  } // end of useRandomCards() 



  private void randomFold()
  /* Choose a random fold of the card images
     and display it.
     Copy the top and bottom positions for the fold.
     Repeat until the chosen fold is different from the
     current one. */

  { BufferedImage topCard = null, botCard = null;

    // The two calls set topPos and botPos as a side effect. Entering this method, currTPos and
    // currBPos always equal them, so the body runs at least once and topCard is never left null.
    // There are 3*3 = 9 folds, so the loop repeats only while it keeps hitting the previous one.
    while ((currTPos == topPos) && (currBPos == botPos)) {
      topCard = getRandomPanel(TOP);
      botCard = getRandomPanel(BOTTOM);
    } 
    // After saving, the next call's loop test starts out true.
    currTPos = topPos;  // positions saved for next invocation
    currBPos = botPos;

    foldeePane.setImage( joinImages(topCard, botCard) );
  }  // end of randomFold()



  private BufferedImage getRandomPanel(int pos)
  /* Choose a random subimage of a card, either for the
     top or bottom panel.
     Columns 0 and 2 are taken from the back image,
     column 1 from the front image.
  */
  { int col = rand.nextInt( 3 ); // intersection subimage of card grid
    // The chosen column is recorded here so that randomFold can compare it with the previous fold.
    if (pos == TOP)
      topPos = col;
    else   // for BOTTOM
      botPos = col;

    // The outer columns come from the back image and the middle column from the front image,
    // whatever the pos.
    if ((col == LEFT) || (col == RIGHT))
      return getCardPanel(backIm, col, pos);
    else  // col is CENTER
      return getCardPanel(frontIm, col, pos);
  }  // end of getRandomPanel()



 /**
  * Every cell is 720/3 = 240 wide and 380/2 = 190 high. For example, RIGHT with BOTTOM starts at x
  * = 480, y = 190.
  */
 private BufferedImage getCardPanel(BufferedImage cardIm, int col, int half)
 /* Get the subimage of the card defined by col and half.
    If col is LEFT then the subimage area spans:
       x:  0 --> CARD_WIDTH/3
       y: 0 --> CARD_HEIGHT/2 if half is TOP,
     and
            CARD_HEIGHT/2 --> CARD_HEIGHT if half is BOTTOM.

    If col is CENTER then the subimage area spans:
       x: CARD_WIDTH/3 --> 2*(CARD_WIDTH/3)
       y: 0 --> CARD_HEIGHT/2 if half is TOP,
          CARD_HEIGHT/2 --> CARD_HEIGHT if half is BOTTOM.

    If col is RIGHT then the subimage area spans:
       x: 2*(CARD_WIDTH/3) --> CARD_WIDTH
       y: 0 --> CARD_HEIGHT/2 if half is TOP,
          CARD_HEIGHT/2 --> CARD_HEIGHT if half is BOTTOM.
 */
  { if (col == LEFT) {
      if (half == TOP)
        return cropImage(cardIm, 0, 0, CARD_WIDTH/3, CARD_HEIGHT/2);
      else  //  BOTTOM
        return cropImage(cardIm, 0, CARD_HEIGHT/2, CARD_WIDTH/3, CARD_HEIGHT/2);
    }
    else if (col == CENTER) {
      if (half == TOP)
        return cropImage(cardIm, CARD_WIDTH/3, 0, CARD_WIDTH/3, CARD_HEIGHT/2);
      else  //  BOTTOM
        return cropImage(cardIm, CARD_WIDTH/3, CARD_HEIGHT/2, CARD_WIDTH/3, CARD_HEIGHT/2);
    }
    else { // RIGHT
      if (half == TOP)
        return cropImage(cardIm, 2*(CARD_WIDTH/3), 0, CARD_WIDTH/3, CARD_HEIGHT/2);
      else  //  BOTTOM
        return cropImage(cardIm, 2*(CARD_WIDTH/3), CARD_HEIGHT/2, CARD_WIDTH/3, CARD_HEIGHT/2);
    }
  } // end of getCardPanel()


  // -------------------- supporting methods ----------------------

  private BufferedImage loadImage(String fnm)
  // load image from fnm
  { try {
      BufferedImage im = ImageIO.read(new File(fnm));   
      // ImageIO.read returns null when no installed reader recognises the file, and that is passed
      // on as a null image.
      if ( (im == null) || (im.getWidth(null) < 0)) { // no loading occurred
        return null;
      }
      // else image has loaded ok
      return im;
    } catch (IOException e) {
      // A missing or unreadable file is printed and turned into null rather than stopping the
      // program.
      System.out.println(e);
      return null;
    }
  } // end of loadImage()



  private BufferedImage cropImage(BufferedImage im, 
                            int x, int y, int w, int h)
  // crop the image and return the cropped part  
  {
    // A null image from a failed load is passed straight on, so that panel shows nothing.
    if (im == null)   // image failed to load
      return null;
    int width = im.getWidth(null);
    int height = im.getHeight(null);
    // The width is clamped only when the region runs past the right edge. On a 720-wide image, x =
    // 480 and w = 240 ends exactly at the edge, so w stays 240.
    w = ((x+w) > width) ? width-x : w;    // crop if necessary


    // The same rule applies to the height. On a 380-high image, y = 190 keeps h = 190.
    h = ((y+h) > height) ? height-y : h;


    if ((im != null) && (im.getWidth(null) >= 0))
      return im.getSubimage(x, y, w, h);   
    return null;
  }  // end of cropImage()



  public static BufferedImage joinImages(BufferedImage top, BufferedImage bottom)
  /* Return an image composed from the top and bottom subimages,
     with the latter underneath the former.
     I assume the two subimages have the same dimensions.
  */
  {
    // The result has the fixed foldee size 240 by 380 whatever the input sizes. Pixels that are
    // not drawn stay transparent because the type is ARGB.
    BufferedImage joinedIm = new BufferedImage(CARD_WIDTH/3, CARD_HEIGHT, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = joinedIm.createGraphics();
    g2d.setPaint(Color.WHITE);

    g2d.drawImage(top, null, 0, 0);
    g2d.drawImage(bottom, null, 0, CARD_HEIGHT/2);

    g2d.dispose();
    return joinedIm;
  }  // end of joinImages()
   
   
   
   // --------------------------------------------------------------------
   

  public static void main( String[] args )
  { try {
      // If this look and feel cannot be set, the exception is ignored and the default look is
      // kept.
      UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
    }
    catch (Exception e) {}

    new Foldees();
  }  // end of main() 



  // -------------------- card name data --------------------------
  
  private static final String[] names = {
  " 1. Speedy Flash / Western Explorer / Evil Devil",
  " 2. Jimmy Olsen Cub Reporter / Graceful Dancer / Grubby Beatnik",
  " 3. Super Hero (Superman) / Fat Lady / Pistol-Packin' Marshall",
  " 4. Youthful Kid Flash / Viking Warrior / Flea-Bitten Dog",
  " 5. Heroic Green Arrow / Beautiful Starlet / Crying Baby",
  " 6. Riddler / Bear Named Sam Escapes from Park Zoo! / Slugger Hits 8 Balls out of Baseball Bark",
  " 7. Speedy Old Flash / Evil Witch Doctor / British Queen ",
  " 8. Powerful Green Lantern / Scary Frankenstein / Beautiful Bathing Beauty",
  " 9. Atom / Mahatma Gandhi / Fido the Pooch",
  "10. Handsome Green Lantern / Cross Eyed Clod / Beautiful Betsy Ross",
  "11. Super Krypto / Clucking Chicken / Dancing Elephant",
  "12. Wonder Woman the Amazon / Wanda the Witch / Babe Ruth the Slugger",
  "13. High-Flying Supergirl / Roman Emperor / Sloppy Hobo",
  "14. Mischievous Imp (Mxyzptlk) / Western Marshall / Snappy Hot Rodder",
  "15. Martian Man Hunter / Loud Singer / Indian Chief",
  "16. Saturn Girl The Legionnaire / Ulysses S. Grant The General / Pork Chops The Pig",
  "17. Crime-Fighting Batman / Honest President / Fanged Dracula",
  "18. Penguin the Evil Villain / Sinbad The Sailor / Lawrence of Arabia",
  "19. Gold, the Metal Man / Oriental Criminal / Leo, the Lion",
  "20. Alfred the Bulter / Blackbeard the Pirate / Hoppy the Kangaroo",
  "21. Evil Joker / Bucking Bronco / Pretty Skater",
  "22. High-Flying Hawkgirl / Dutch Governor / Western Cowboy",
  "23. Adventurous Supergirl / Silent Comedian / Russian Politician",
  "24. Batmobile / Bath Tub / Jack-in-the box",
  "25. Crusading Editor (Perry White) / Decaying Mummy / Fighting Soldier",
  "26. Superman / Jet Plane / Spotted Pup",
  "27. Sharp-Shooting Green Arrow / Mysterious Secret Agent / Barnyard Pig",
  "28. Ugly Bizarro / Russian Dancer / Shouting Paul Revere",
  "29. Evil Penguin / Charity Raffles / Scientist Finds Cure...",
  "30. Leader of the Blackhawks / Queen of the Egyptians / Mangy Rats",
  "31. Robin Boy Wonder / Benjamin Franklin / Metal Robot",
  "32. Winged Hawkman / Prehistoric Cave Man / Aging Scrubwoman",
  "33. Beautiful Wonder Woman / Rock n Roll Singer / Dopey Dunce",
  "34. Scheming Riddler / Hawaiian Dancer / Bizarre Martian",
  "35. Leering Luthor / Happy Singer /  Pretty Actress",
  "36. Stretching Hero (Elongated Man) / Kiddie Bicyclist / Smiling Pianist",
  "37. Metamorpho the Element Man / Balancing Bicyclist / Swimming Dolphin",
  "38. Elastic Plastic Man / Graceful Giraffe / Chief Sitting Bull",
  "39. Comic Book Reporter (Lois Lane) / Cuban Dictator / 18th Century President",
  "40. The Aquaman / Beautiful Starlet / Ugly Monster",
  "41. Flash / Ape Man in the Jungle / Astronaut in Space",
  "42. Spectre / 19th Century Champion / Bad Tempered Hermit",
  "43. Catwoman / DeGaule the General / Tipsy Drunk",
  "44. Superman / Baseball Hero Autographing Ball / Boy Eating Ice Cream Cone"
};


}  // end of Foldees class
