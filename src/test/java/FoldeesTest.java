/*
 * Tests the Foldees window by writing 88 flat-coloured card images into images/, starting
 * Foldees.main, finding the live Foldees frame and walking its component tree for the combo box,
 * labelled buttons and image panels. Each test acts through choose and click on the Swing event
 * thread, paints a panel off screen with shot, and maps pixels back to {card, side, col, half}
 * with cellAt, so cardShown and fold can check what each panel shows. The @Before method must run
 * first because every helper uses the fields it fills.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* Drives the window that Foldees.main opens, on card images whose six cells each have a flat
   colour telling card, side, column and half, and reads back what its panels paint. */
public class FoldeesTest
{
  /**
   * Side and half values also serve as indexes into the {top, bottom} arrays that fold returns.
   */
  private static final int FRONT = 0, BACK = 1, TOP = 0, BOTTOM = 1;

  private Foldees frame;
  private JComboBox<?> namesCB;
  private List<JButton> buttons = new ArrayList<>();
  /**
   * The index order comes from the depth-first walk in collect, and the tests rely on it.
   */
  private List<ImagePanel> panels = new ArrayList<>();   // front grid, back grid, foldee


  /**
   * Each channel takes a distinct set of values: red for card mod 11, green for column and side,
   * blue for half and card div 11, so no two cells share a colour. For card 17, BACK, col 2,
   * BOTTOM: red 20+20*5=120, green 20+80+120=220, blue 20+100+25*1=145. No channel goes above 220.
   */
  private static Color cellColor(int card, int side, int col, int half)
  { return new Color(20 + 20*((card-1) % 11), 20 + 40*col + 120*side,
                     20 + 100*half + 25*((card-1) / 11));
  }


  @Before
  public void open() throws Exception
  { new File("images").mkdirs();
    for (int card = 1; card <= 44; card++)
      for (int side = FRONT; side <= BACK; side++) {
        // Three 240-wide columns and two 190-high halves fill the 720x380 image exactly.
        BufferedImage im = new BufferedImage(720, 380, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        for (int col = 0; col < 3; col++)
          for (int half = TOP; half <= BOTTOM; half++) {
            g.setColor(cellColor(card, side, col, half));
            g.fillRect(240*col, 190*half, 240, 190);
          }
        g.dispose();
        // JPEG is lossy, so the colours read back drift slightly, which is why cellAt allows a
        // tolerance.
        ImageIO.write(im, "jpg", imageFile(card, side));
      }

    Foldees.main(new String[0]);
    // Frames disposed by earlier tests can still be listed by Frame.getFrames, so isDisplayable
    // selects the current one.
    for (Frame f : Frame.getFrames())
      if ((f instanceof Foldees) && f.isDisplayable())
        frame = (Foldees) f;
    collect(frame.getContentPane());
  }


  /**
   * Disposing makes this frame non-displayable, so the next test's search skips it.
   */
  @After
  public void close() throws Exception
  { onEdt(() -> frame.dispose()); }


  private static File imageFile(int card, int side)
  { return new File(String.format("images/f%02d_%s.jpg", card, (side == FRONT) ? "f" : "b")); }


  private void collect(Container c)
  { for (Component k : c.getComponents()) {
      if (k instanceof JComboBox)
        namesCB = (JComboBox<?>) k;
      else if (k instanceof ImagePanel)
        panels.add((ImagePanel) k);
      else if ((k instanceof JButton) && !((JButton) k).getText().isEmpty())
        buttons.add((JButton) k);
      // Every Swing component is a Container, so this also walks into the combo box's own
      // children.
      if (k instanceof Container)
        collect((Container) k);
    }
  }


  private static void onEdt(Runnable r) throws Exception
  { SwingUtilities.invokeAndWait(r); }


  /**
   * Clicks every button with this label; if no button matches, nothing happens and no error is
   * raised.
   */
  private void click(String text) throws Exception
  { for (JButton b : buttons)
      if (b.getText().equals(text))
        onEdt(() -> b.doClick());
  }


  private void choose(int index) throws Exception
  { onEdt(() -> namesCB.setSelectedIndex(index)); }


  /**
   * Draws at the panel's current size on the event thread, so the image matches what the panel
   * paints on screen.
   */
  private BufferedImage shot(ImagePanel p) throws Exception
  { BufferedImage im = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
    onEdt(() -> {
      Graphics2D g = im.createGraphics();
      p.paint(g);
      g.dispose();
    });
    return im;
  }


  /* Returns {card, side, col, half} of the cell whose colour is at (x, y). */
  private static int[] cellAt(BufferedImage im, int x, int y)
  { Color c = new Color(im.getRGB(x, y));
    for (int card = 1; card <= 44; card++)
      for (int side = FRONT; side <= BACK; side++)
        for (int col = 0; col < 3; col++)
          for (int half = TOP; half <= BOTTOM; half++) {
            Color e = cellColor(card, side, col, half);
            // A tolerance of 8 is below half the smallest gap between the values of any channel
            // (20), so at most one cell can match.
            if ((Math.abs(e.getRed() - c.getRed()) <= 8) && (Math.abs(e.getGreen() - c.getGreen()) <= 8)
                && (Math.abs(e.getBlue() - c.getBlue()) <= 8))
              return new int[] {card, side, col, half};
          }
    // fail throws, so the return below only satisfies the compiler.
    fail("no card colour at " + x + "," + y + ": " + c);
    return null;
  }


  /* Checks that a grid panel shows all six cells of one card's side, in place, and returns the card. */
  private int cardShown(ImagePanel p, int side) throws Exception
  { BufferedImage im = shot(p);   // the 720x380 grid is shown at 360x190
    // A cell shown at half size is 120x95, so (60, 47) is the centre of the first cell, and the
    // loop adds 120 and 95 per step.
    int card = cellAt(im, 60, 47)[0];
    for (int col = 0; col < 3; col++)
      for (int half = TOP; half <= BOTTOM; half++)
        assertArrayEquals(new int[] {card, side, col, half}, cellAt(im, 60 + 120*col, 47 + 95*half));
    return card;
  }


  /* Checks the fold against the grids shown: a top-row cell over a bottom-row cell, the middle column
     taken from the front, the outer ones from the back. Returns its {top, bottom} cells. */
  private int[][] fold() throws Exception
  { int frontNo = cardShown(panels.get(0), FRONT);
    int backNo = cardShown(panels.get(1), BACK);
    BufferedImage im = shot(panels.get(2));
    // The foldee has one full-size 240x190 cell per half, so these points are the centres of the
    // top and bottom cells.
    int[][] cells = {cellAt(im, 120, 95), cellAt(im, 120, 285)};
    for (int half = TOP; half <= BOTTOM; half++) {
      int col = cells[half][2];
      assertArrayEquals(new int[] {(col == 1) ? frontNo : backNo, (col == 1) ? FRONT : BACK, col, half},
                        cells[half]);
    }
    return cells;
  }


  private void assertBlank(ImagePanel p) throws Exception
  { BufferedImage im = shot(p);
    for (int x = 0; x < im.getWidth(); x++)
      for (int y = 0; y < im.getHeight(); y++)
        assertEquals(p.getBackground().getRGB(), im.getRGB(x, y));
  }


  @Test
  public void startsOnCardOne() throws Exception
  { assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
    assertEquals(1, cardShown(panels.get(0), FRONT));
    assertEquals(1, cardShown(panels.get(1), BACK));
    fold();
  }


  @Test
  public void choosingACardShowsIt() throws Exception
  { choose(16);
    assertEquals(17, cardShown(panels.get(0), FRONT));
    assertEquals(17, cardShown(panels.get(1), BACK));
    fold();
  }


  @Test
  public void aCardShowsOneRandomCard() throws Exception
  { Set<Integer> seen = new HashSet<>();
    for (int i = 0; i < 8; i++) {
      click("A Card");
      int card = cardShown(panels.get(0), FRONT);
      assertEquals(card, cardShown(panels.get(1), BACK));
      fold();
      seen.add(card);
    }
    // Eight random draws that all give the same card would suggest the draw is not random.
    assertTrue(seen.size() > 1);
  }


  @Test
  public void twoFacesMixesCards() throws Exception
  { boolean mixed = false;
    for (int i = 0; i < 20; i++) {
      click("Two Faces");
      fold();
      mixed |= cardShown(panels.get(0), FRONT) != cardShown(panels.get(1), BACK);
    }
    assertTrue(mixed);
  }


  @Test
  public void refoldNeverRepeatsTheLastFold() throws Exception
  { int[][] last = fold();
    for (int i = 0; i < 20; i++) {
      click("Refold");
      int[][] now = fold();
      // Consecutive folds must differ in at least one of their two columns.
      assertFalse((now[TOP][2] == last[TOP][2]) && (now[BOTTOM][2] == last[BOTTOM][2]));
      last = now;
    }
  }


  @Test
  public void foldeeFillsItsLastColumnAndRow() throws Exception
  { int[][] cells = fold();
    // Refolds until one of the cells comes from column 2, and gives up after 50 tries.
    for (int i = 0; (cells[TOP][2] != 2) && (cells[BOTTOM][2] != 2); i++) {
      assertTrue(i < 50);
      click("Refold");
      cells = fold();
    }
    BufferedImage im = shot(panels.get(2));
    int half = (cells[TOP][2] == 2) ? TOP : BOTTOM;
    // x 239 is the last pixel column of the 240-wide foldee, and y 379 is its last row.
    assertArrayEquals(cells[half], cellAt(im, 239, 95 + 190*half));
    assertArrayEquals(cells[BOTTOM], cellAt(im, 120, 379));
  }


  @Test
  public void brokenImageLeavesItsPanelBlank() throws Exception
  { imageFile(5, FRONT).delete();
    Files.writeString(imageFile(5, BACK).toPath(), "not an image");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Captures standard output to check the read error message, and the finally block restores it
    // even if choose throws.
    System.setOut(new PrintStream(printed, true));
    try {
      choose(4);
    }
    finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("Can't read input file"));
    // All three panels, the foldee included, must be left blank.
    for (ImagePanel p : panels)
      assertBlank(p);

    // Choosing a good card afterwards shows that the window recovers after the failed read.
    choose(5);
    assertEquals(6, cardShown(panels.get(0), FRONT));
    assertEquals(6, cardShown(panels.get(1), BACK));
    fold();
  }
}
