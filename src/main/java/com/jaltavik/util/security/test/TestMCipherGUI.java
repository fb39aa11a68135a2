/*
 * A Swing frame for trying the library's ciphers by hand. Two combo boxes pick an algorithm and a
 * mode, which getAlgorithm and getMode map to factory constants. The buttons run the AlgorithmTest
 * benchmarks, run one algorithm's own test, or encipher and decipher between the two text areas.
 * Encipher and Decipher share one Cipher, built on first use from the current algorithm, mode, key
 * text and char mode. Changing the algorithm or mode, or typing in the key field, drops that
 * Cipher so the next press rebuilds it. All errors are printed to standard output, not shown in
 * the frame.
 */
package com.jaltavik.util.security.test;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.jaltavik.util.security.Algorithm;
import com.jaltavik.util.security.AlgorithmFactory;
import com.jaltavik.util.security.AlgorithmFactoryConstants;
import com.jaltavik.util.security.Cipher;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TestMCipherGUI extends JFrame
{
    JPanel contentPane;
    XYLayout xYLayout1 = new XYLayout();
    JButton jButtonTestAlgorithm = new JButton();
    /**
     * The combo box is built from this array, so a selected index indexes it directly. Each entry
     * needs a matching branch in getAlgorithm, or that method returns -1.
     */
    String[] algorithmsStr = {"3-DES", "Blowfish", "DES", "RC2", "Rijndael", "Skipjack", "TEA", "Twofish", "XTEA"};
    JComboBox jComboBoxAlgorithm = new JComboBox (algorithmsStr);
    JButton jButtonTestAll = new JButton();
    /**
     * This array has the same index link to its combo box, and the same need for a matching branch
     * in getMode.
     */
    String[] modesStr = {"ECB", "ECB CTS", "CBC", "CBC CTS", "CFB", "OFB"};
    JComboBox jComboBoxMode = new JComboBox (modesStr);
    JTextArea jTextAreaPT = new JTextArea();
    JTextArea jTextAreaCT = new JTextArea();
    JTextField jTextFieldKey = new JTextField();
    JButton jButtonEncipher = new JButton();
    JButton jButtonDecipher = new JButton();
    /**
     * Char mode is parsed as an integer from this field on every Encipher or Decipher press.
     * Non-numeric text makes parseInt throw, which the handler catches and prints.
     */
    JTextField jTextFieldCharmode = new JTextField();

    /**
     * Holds the cipher shared by both text buttons; null means the next press must build it from
     * the current settings.
     */
    Cipher cipher = null;

    //Construct the frame
    public TestMCipherGUI ()
    {
        // Window events must be enabled for processWindowEvent to receive the closing event and
        // exit.
        enableEvents (AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            // A failure during layout is only printed, so the frame still opens with whatever
            // components were added before it.
            jbInit ();
        }
        catch(Exception e)
        {
            e.printStackTrace ();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  
    {
        contentPane = (JPanel)this.getContentPane ();
        jButtonTestAll.setText ("Test All");
        jButtonTestAll.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonTestAll_actionPerformed(e);
            }
        });
        jButtonTestAlgorithm.setText ("Test Algorithm");
        jButtonTestAlgorithm.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonTestAlgorithm_actionPerformed (e);
            }
        });
        contentPane.setLayout (xYLayout1);
        this.setSize (new Dimension (400, 300));
        this.setTitle ("Frame Title");
        jComboBoxAlgorithm.setActionMap (null);
        jComboBoxAlgorithm.addItemListener (new java.awt.event.ItemListener ()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxAlgorithm_itemStateChanged (e);
            }
        });
        jButtonEncipher.setText ("Encipher");
        jButtonEncipher.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonEncipher_actionPerformed (e);
            }
        });
        jButtonDecipher.setText ("Decipher");
        jButtonDecipher.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDecipher_actionPerformed (e);
            }
        });
        // This default char mode is passed to Cipher as entered.
        jTextFieldCharmode.setText ("2");
        jComboBoxMode.addItemListener (new java.awt.event.ItemListener ()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jComboBoxMode_itemStateChanged (e);
            }
        });
        // Each typed key clears the cached cipher, so the next press reads the key field again.
        jTextFieldKey.addKeyListener (new java.awt.event.KeyAdapter ()
        {
            public void keyTyped(KeyEvent e)
            {
                jTextFieldKey_keyTyped (e);
            }
        });
        contentPane.add (jButtonTestAll,         new XYConstraints (314, 1, 85, 21));
        contentPane.add (jButtonTestAlgorithm,      new XYConstraints (202, 1, -1, 21));
        contentPane.add (jComboBoxMode, new XYConstraints (121, 1, 78, 20));
        contentPane.add (jComboBoxAlgorithm, new XYConstraints (2, 1, 115, 20));
        contentPane.add (jTextAreaCT, new XYConstraints (3, 168, 395, 125));
        contentPane.add (jTextAreaPT, new XYConstraints (2, 48, 394, 90));
        contentPane.add (jTextFieldKey, new XYConstraints (33, 25, 264, 20));
        contentPane.add (jButtonEncipher, new XYConstraints (2, 141, 106, 24));
        contentPane.add (jTextFieldCharmode, new XYConstraints (152, 142, 21, 24));
        contentPane.add (jButtonDecipher, new XYConstraints (211, 142, 103, 24));
    }
    //Overridden so we can exit when window is closed
    protected void processWindowEvent (WindowEvent e)
    {
        // The superclass handles the event first, so registered window listeners see it before the
        // process exits on WINDOW_CLOSING.
        super.processWindowEvent (e);
        if (e.getID () == WindowEvent.WINDOW_CLOSING)
        {
            System.exit (0);
        }
    }

    //Main method
    public static void main (String[] args)
    {
        TestMCipherGUI testMCipherGUI = new TestMCipherGUI ();
        testMCipherGUI.pack ();
        testMCipherGUI.show ();
    }

    /**
     * This runs on the event thread that delivered the click, so the frame does not respond until
     * every benchmark finishes. testModes runs only if testAll threw nothing.
     */
    void jButtonTestAll_actionPerformed (ActionEvent e)
    {
        try
        {
            AlgorithmTest algorithmTest = new AlgorithmTest ();

            algorithmTest.testAll ();
            algorithmTest.testModes ();
        }
        catch (Exception ex)
        {
            System.out.println ("ERROR: " + ex.getMessage ());
        }
    }

    void jButtonTestAlgorithm_actionPerformed (ActionEvent e)
    {
        try
        {
            // Builds a new algorithm from the current selections, separate from the cached cipher.
            // The success line is printed only if test returns without throwing.
            Algorithm algorithm = AlgorithmFactory.getAlgorithmTest(getAlgorithm(), getMode());

            algorithm.test();
            System.out.println ("Algorithm: " + algorithmsStr[jComboBoxAlgorithm.getSelectedIndex()] +
                ", mode: " + modesStr[jComboBoxMode.getSelectedIndex()] + " is OK");
        }
        catch (Exception ex)
        {
            System.out.println ("ERROR: " + ex.getMessage ());
        }
    }

    /**
     * Looks up the selected label by index and maps it to a factory constant by case-insensitive
     * name. It returns -1 only for a label with no branch, which the current array never produces.
     */
    private int getAlgorithm ()
    {
        String algorithmStr = algorithmsStr[jComboBoxAlgorithm.getSelectedIndex ()];
        if (algorithmStr.equalsIgnoreCase ("3-DES"))
            return AlgorithmFactoryConstants.ALGORITHM_3_DES;
        if (algorithmStr.equalsIgnoreCase ("Blowfish"))
            return AlgorithmFactoryConstants.ALGORITHM_BLOWFISH;
        if (algorithmStr.equalsIgnoreCase ("DES"))
            return AlgorithmFactoryConstants.ALGORITHM_DES;
        if (algorithmStr.equalsIgnoreCase ("RC2"))
            return AlgorithmFactoryConstants.ALGORITHM_RC2;
        if (algorithmStr.equalsIgnoreCase ("Rijndael"))
            return AlgorithmFactoryConstants.ALGORITHM_RIJNDAEL;
        if (algorithmStr.equalsIgnoreCase ("Skipjack"))
            return AlgorithmFactoryConstants.ALGORITHM_SKIPJACK;
        if (algorithmStr.equalsIgnoreCase ("TEA"))
            return AlgorithmFactoryConstants.ALGORITHM_TEA;
        if (algorithmStr.equalsIgnoreCase ("Twofish"))
            return AlgorithmFactoryConstants.ALGORITHM_TWOFISH;
        if (algorithmStr.equalsIgnoreCase ("XTEA"))
            return AlgorithmFactoryConstants.ALGORITHM_XTEA;

        return -1;
    }

    private int getMode ()
    {
        // Same lookup as getAlgorithm: every label in modesStr has a branch here.
        String modeStr = modesStr[jComboBoxMode.getSelectedIndex ()];
        if (modeStr.equalsIgnoreCase ("ECB"))
            return AlgorithmFactoryConstants.MODE_ECB;
        if (modeStr.equalsIgnoreCase ("ECB CTS"))
            return AlgorithmFactoryConstants.MODE_ECB_CTS;
        if (modeStr.equalsIgnoreCase ("CBC"))
            return AlgorithmFactoryConstants.MODE_CBC;
        if (modeStr.equalsIgnoreCase ("CBC CTS"))
            return AlgorithmFactoryConstants.MODE_CBC_CTS;
        if (modeStr.equalsIgnoreCase ("CFB"))
            return AlgorithmFactoryConstants.MODE_CFB;
        if (modeStr.equalsIgnoreCase ("OFB"))
            return AlgorithmFactoryConstants.MODE_OFB;

        return -1;
    }

    void jButtonEncipher_actionPerformed (ActionEvent e)
    {
        try
        {
            // The cipher is built only when none is cached. The key, algorithm and mode are read
            // at that moment, and count padding is set once, here.
            if (cipher == null)
            {
                cipher = new Cipher (getAlgorithm(), jTextFieldKey.getText(), getMode(),
                    Integer.parseInt (jTextFieldCharmode.getText()));
                cipher.setPadding (Cipher.PADDING_COUNT);
            }
            // Char mode is reapplied on every press, because editing its field does not clear the
            // cached cipher.
            cipher.setCharMode (Integer.parseInt (jTextFieldCharmode.getText()));

            // The enciphered text replaces the ciphertext area; if enciphering throws, that area
            // is left unchanged.
            jTextAreaCT.setText (cipher.encipher (jTextAreaPT.getText()));
        }
        catch (Exception ex)
        {
            System.out.println ("ERROR: " + ex.getMessage ());
        }
    }

    void jButtonDecipher_actionPerformed (ActionEvent e)
    {
        try
        {
            // This is the same build as in Encipher, so either button may create the shared
            // cipher.
            if (cipher == null)
            {
                cipher = new Cipher (getAlgorithm(), jTextFieldKey.getText(), getMode(),
                    Integer.parseInt (jTextFieldCharmode.getText()));
                cipher.setPadding (Cipher.PADDING_COUNT);
            }
            cipher.setCharMode (Integer.parseInt (jTextFieldCharmode.getText()));

            // The deciphered text replaces the plaintext area; a failure leaves that area as it
            // was.
            jTextAreaPT.setText (cipher.decipher (jTextAreaCT.getText()));
        }
        catch (Exception ex)
        {
            System.out.println ("ERROR: " + ex.getMessage ());
        }
    }

    void jComboBoxAlgorithm_itemStateChanged (ItemEvent e)
    {
        // Dropping the cipher makes the next press rebuild it with the new algorithm. The item
        // listener fires for both the deselect and the select, so this runs twice per change, with
        // the same result.
        cipher = null;
    }

    void jComboBoxMode_itemStateChanged (ItemEvent e)
    {
        // Same reset as for the algorithm, so the next press uses the new mode.
        cipher = null;
    }

    void jTextFieldKey_keyTyped (KeyEvent e)
    {
        // The reset happens on every keystroke, even before the field's text changes, because the
        // key is read again only when the next press builds the cipher.
        cipher = null;
    }
}
