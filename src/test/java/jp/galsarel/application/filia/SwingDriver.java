package jp.galsarel.application.filia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Test helper: writes the master files and drives the shown windows as a user would.
 */
final class SwingDriver
{
    /**
     * A relative path, so it resolves against the folder the tests run in.
     */
    static final Path SETTING = Paths.get("Setting/jp.galsarel.application.filia");

    /** Writes the three master files in the working folder, each given as its inner elements. */
    static void masters(String entities, String groups, String relations) throws IOException
    {
        Files.createDirectories(SETTING);
        // These root names match the ones the analyzers read.
        write("EntityMaster.xml", "<エンティティリスト>" + entities + "</エンティティリスト>");
        write("GroupMaster.xml", "<グループリスト>" + groups + "</グループリスト>");
        write("RelationMaster.xml", "<関連リスト>" + relations + "</関連リスト>");
    }

    static void write(String file, String xml) throws IOException
    {
        // With no encoding in the declaration an XML reader takes UTF-8, which is what is written.
        Files.write(SETTING.resolve(file), ("<?xml version=\"1.0\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    /** The usual data: Alpha in Docs, Beta in Music, Gamma in both. */
    static void sampleMasters() throws IOException
    {
        // Relations refer to entity and group IDs, so the IDs must agree across the three files.
        masters("<エンティティ ID=\"0\" 名称=\"Alpha\" URI=\"file:/nowhere/alpha.txt\"/>"
                + "<エンティティ ID=\"1\" 名称=\"Beta\" URI=\"file:/nowhere/beta.txt\"/>"
                + "<エンティティ ID=\"2\" 名称=\"Gamma\" URI=\"file:/nowhere/gamma.txt\"/>",
                "<グループ ID=\"0\" 名称=\"Docs\"/><グループ ID=\"1\" 名称=\"Music\"/>",
                "<関連 エンティティID=\"0\" グループID=\"0\"/><関連 エンティティID=\"1\" グループID=\"1\"/>"
                + "<関連 エンティティID=\"2\" グループID=\"0\"/><関連 エンティティID=\"2\" グループID=\"1\"/>");
    }

    static final String TITLE = "ふぃりあ";
    /** The text of a message dialog's button. */
    static final String OK = UIManager.getString("OptionPane.okButtonText");

    /** Starts the window on the usual data, as FiLiA.main does. */
    static Window start() throws Exception
    {
        sampleMasters();
        new FiLiAFrame().setVisible(true);
        return window(TITLE);
    }

    /** Runs on the event thread and waits for it. */
    static void onEdt(Runnable action) throws Exception
    {
        SwingUtilities.invokeAndWait(action);
    }

    /** Waits for a shown window whose title is the text, or one of whose labels holds it. */
    static Window window(String text) throws Exception
    {
        // Up to 100 tries 100 ms apart, about ten seconds, before failing.
        for(int i = 0; i < 100; i++)
        {
            AtomicReference<Window> found = new AtomicReference<>();
            onEdt(() -> {
                for(Window window : Window.getWindows())
                {
                    // getWindows also lists windows that are no longer shown.
                    if(!window.isShowing()) continue;
                    // If several windows match, the last one found is returned.
                    if(text.equals(title(window))) found.set(window);
                    for(JLabel label : all(window, JLabel.class))
                    {
                        if(label.getText() != null && label.getText().contains(text)) found.set(window);
                    }
                }
            });
            if(found.get() != null) return found.get();
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + text);
    }

    static String title(Window window)
    {
        // A plain Window has no title and can match only by a label.
        return window instanceof Dialog ? ((Dialog)window).getTitle()
                : window instanceof Frame ? ((Frame)window).getTitle() : null;
    }

    /** Every component of the type under the root, depth first. */
    static <T> List<T> all(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for(Component child : root.getComponents())
        {
            if(type.isInstance(child)) found.add(type.cast(child));
            if(child instanceof Container) found.addAll(all((Container)child, type));
        }
        // A menu's items sit in its popup menu, not among its components, so they are searched
        // there.
        if(root instanceof JMenu)
        {
            found.addAll(all(((JMenu)root).getPopupMenu(), type));
        }
        return found;
    }

    /** The texts of the labels in each row of the type, as the window shows them. */
    static List<String> rows(Container root, Class<? extends Container> rowType) throws Exception
    {
        List<String> names = new ArrayList<>();
        onEdt(() -> {
            for(Container row : all(root, rowType))
            {
                // Each row's first label is taken as its name, and a row without one throws;
                // hidden rows are skipped so a filtered list shows only what remains.
                if(row.isShowing()) names.add(all(row, JLabel.class).get(0).getText());
            }
        });
        return names;
    }

    /**
     * Clicks the button or menu item with the text. Returns once the click is handled, or once the
     * modal dialog it opened is shown.
     */
    static void press(Container root, String text) throws Exception
    {
        AtomicReference<AbstractButton> found = new AtomicReference<>();
        onEdt(() -> {
            for(AbstractButton button : all(root, AbstractButton.class))
            {
                // If several buttons have the text, the last one found is clicked.
                if(text.equals(button.getText())) found.set(button);
            }
        });
        if(found.get() == null) throw new AssertionError("no button " + text);
        // Queued rather than waited on: a click that opens a modal dialog would not return until
        // that dialog closes.
        SwingUtilities.invokeLater(found.get()::doClick);
        // Runs after the click, or once an opened modal dialog starts handling events.
        onEdt(() -> {});
    }

    /** Types into the index-th text field under the root. */
    static void type(Container root, int index, String text) throws Exception
    {
        // Sets the text directly; the index counts text fields depth first.
        onEdt(() -> all(root, JTextField.class).get(index).setText(text));
    }

    static void disposeAll() throws Exception
    {
        onEdt(() -> {
            for(Window window : Window.getWindows()) window.dispose();
        });
    }
}
