/*
 * Starts the MIDlet headless in MicroEmulator before each test, takes the first screen as the
 * menu, and then drives it by calling keyPressed directly. Private fields of the menu and the
 * search form are read by reflection and compared with expected labels or with resource files
 * loaded through cUtils. Screen changes and MIDlet exit are awaited by polling, because the
 * emulator works on its own threads. The last test compares the menu's drawing buffer before and
 * after a full repaint.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Разговорник, запущенный в MicroEmulator без окна, как его запускает телефон.
 */
public class PhrasebookTest {
    /**
     * Codes passed to keyPressed for the navigation keys, fire and the second soft key; the tests
     * use SOFT2 as a back key.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT2 = -7;
    static final String[] MAIN = {"0 Начать", "1 Поиск", "2 Помощь", "3 Выход"};

    private cz midlet;
    private cBaseMenu menu;

    @Before
    public void boot() throws Exception {
        // Runs the emulator without a window, loading application classes with the system class
        // loader and starting the MIDlet class cz.
        Headless.main(new String[] {"--appclassloader", "system", "cz"});
        midlet = (cz) MIDletBridge.getCurrentMIDlet();
        menu = (cBaseMenu) current(null);
    }

    /** Ждёт, пока дисплей не покажет экран, отличный от prev. */
    private Displayable current(Displayable prev) throws InterruptedException {
        // Polls every 20 ms up to 250 times, about 5 seconds; on timeout it still returns the
        // current screen, so the caller's assertion fails instead of hanging.
        for (int i = 0; i < 250 && (midlet.getDisplay().getCurrent() == null || midlet.getDisplay().getCurrent() == prev); i++)
            Thread.sleep(20);
        return midlet.getDisplay().getCurrent();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the exact runtime class, so the name must
        // be declared there and not inherited.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Values seen in the tests: 4 main menu, 0 topic list, 1 phrases of a topic, 2 one phrase, 3
     * search results, 7 help.
     */
    private int menuType() throws Exception { return ((Integer) field(menu, "menuType")).intValue(); }
    private String[] options() throws Exception { return (String[]) field(menu, "options"); }
    private int selected() throws Exception { return ((Integer) field(menu, "selected")).intValue(); }
    private boolean[] expandes() throws Exception { return (boolean[]) field(menu, "expandes"); }

    private void keys(int... ks) {
        // Calls the handler on the test thread, bypassing the emulator event queue, so each key is
        // handled before the next one and before the assertions.
        for (int k : ks)
            menu.keyPressed(k);
    }

    private boolean destroyed() throws InterruptedException {
        // Counts as exited once MIDletBridge no longer reports this MIDlet, waiting up to about 5
        // seconds.
        for (int i = 0; i < 250 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
            Thread.sleep(20);
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Вводит строку в форму поиска и нажимает "Искать". */
    private void search(String s) throws Exception {
        // The menu is passed as the old screen, so this waits until the form replaces it.
        SearchForm form = (SearchForm) current(menu);
        form.getSymbolField().setString(s);
        form.commandAction((Command) field(form, "okCommand"), form);
        // After OK the same menu object must come back; the tests keep using the menu saved in
        // boot.
        assertSame(menu, current(form));
    }

    /** Точки буфера, в который экран рисует себя. */
    private int[] painted() {
        int w = menu.grBuffer.getWidth(), h = menu.grBuffer.getHeight();
        int[] rgb = new int[w * h];
        // Copies the whole buffer row by row, with scan length equal to the width.
        menu.grBuffer.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    @Test
    public void startShowsMainMenu() throws Exception {
        assertEquals(4, menuType());
        assertArrayEquals(MAIN, options());
    }

    @Test
    public void startAndDigitKeysOpenTheTopics() throws Exception {
        keys(FIRE);
        assertEquals(0, menuType());
        assertEquals(18, options().length);
        assertArrayEquals(cData.menulabels, options());
        int[] digits = {Canvas.KEY_NUM0, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9};
        for (int i = 0; i < digits.length; i++) {
            // Returns to the main menu before each digit, so every digit is tried from the same
            // starting screen.
            midlet.mainMenu();
            menu = (cBaseMenu) current(menu);
            // Digits 0 and 4 to 9 on the main menu each lead to the topic list.
            keys(digits[i]);
            assertArrayEquals(cData.menulabels, options());
        }
    }

    @Test
    public void okOnHelpShowsHelp() throws Exception {
        keys(DOWN, DOWN, FIRE);
        assertEquals(7, menuType());
        keys(LEFT);
        assertArrayEquals(MAIN, options());
    }

    @Test
    public void leftGoesBackFromTopicsToMainMenu() throws Exception {
        keys(LEFT); // на главном меню сразу после старта некуда возвращаться
        assertArrayEquals(MAIN, options());
        keys(FIRE, DOWN, LEFT);
        assertEquals(4, menuType());
        assertArrayEquals(MAIN, options());
    }

    @Test
    public void typedNumberJumpsToItsTopic() throws Exception {
        // Typing 1 then 2 gives topic 12, which is index 11.
        keys(FIRE, Canvas.KEY_NUM1, Canvas.KEY_NUM2);
        assertEquals(11, selected());
        // After UP, key 0 alone lands on index 17, the last of the 18 topics.
        keys(UP, Canvas.KEY_NUM0);
        assertEquals(17, selected());
        // Two nines end on index 8, the ninth topic, not on a topic 99.
        keys(Canvas.KEY_NUM9, Canvas.KEY_NUM9);
        assertEquals(8, selected());
    }

    @Test
    public void rightAndLeftExpandAndFoldATopicName() throws Exception {
        keys(FIRE, DOWN, RIGHT);
        assertTrue(expandes()[1]);
        keys(LEFT);
        assertFalse(expandes()[1]);
        assertEquals(0, menuType());
    }

    @Test
    public void exitFromTheMenuAndByKey3() throws Exception {
        keys(DOWN, DOWN, DOWN, FIRE);
        assertTrue(destroyed());
        boot();
        keys(Canvas.KEY_NUM3);
        assertTrue(destroyed());
    }

    @Test
    public void windows1251IsDecoded() throws Exception {
        byte[] b = new byte[71];
        for (int i = 0; i < 64; i++)
            b[i] = (byte) (0xC0 + i);
        b[64] = (byte) 0xA8;
        b[65] = (byte) 0xB8;
        b[66] = (byte) 0xB9;
        b[67] = 'A';
        b[68] = (byte) 0xAB;
        b[69] = (byte) 0x96;
        b[70] = (byte) 0xBB;
        char[] c = new char[71];
        // One read must return all 71 characters, one per byte.
        assertEquals(71, new CyrillicWinReader(new ByteArrayInputStream(b)).read(c, 0, 71));
        assertEquals("АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюяЁё№A«–»", new String(c));
    }

    @Test
    public void accentMarksTakeNoWidth() {
        PngFont font = new PngFont("/fonts/f");
        assertTrue(font.getWidth("Декуйи") > font.getWidth("Dek"));
        // Widths add up exactly, with no adjustment between neighbouring letters.
        assertEquals(font.getWidth("Dek") + font.getWidth("uji"), font.getWidth("Dekuji"));
        // The marks ^, ' and & add no width to the letters they follow.
        assertEquals(font.getWidth("Dekuji zu"), font.getWidth("De^kuji' z&u"));
        assertEquals(0, font.getWidth('&'));
    }

    @Test
    public void topicShowsItsPhrases() throws Exception {
        keys(FIRE, FIRE);
        assertEquals(1, menuType());
        assertArrayEquals(new String[] {"Здравствуйте!", "До свидания!", "Спасибо."}, options());
        keys(LEFT, Canvas.KEY_NUM1, Canvas.KEY_NUM8, FIRE); // темы после девятой тоже открываются
        assertEquals(1, menuType());
        // The 18th topic's list must match its resource file line by line.
        assertArrayEquals(new cUtils().ReadFile("18", "18.txt"), options());
    }

    @Test
    public void phraseShowsItsLinesUnderItsCzechHeading() throws Exception {
        // Opens topic one, moves to its third phrase and opens it.
        keys(FIRE, FIRE, DOWN, DOWN, FIRE);
        assertEquals(2, menuType());
        assertArrayEquals(new String[] {"Декуйи.", "Спасибо."}, options());
        menu.paint(Image.createImage(1, 1).getGraphics()); // заголовок читается из 1/1.3.cz
        assertEquals("De^kuji.", new cUtils().ReadFile("1", "1.3.cz")[0]);
        keys(DOWN);
        menu.paint(Image.createImage(1, 1).getGraphics());
        // Selection moves to the second line and stays there after a repaint.
        assertEquals(1, selected());
    }

    @Test
    public void starAndPoundExpandAndFoldAllPhrases() throws Exception {
        // Key 5 selects the fifth topic, FIRE opens its three phrases and star expands them all.
        keys(FIRE, Canvas.KEY_NUM5, FIRE, Canvas.KEY_STAR);
        assertArrayEquals(new boolean[] {true, true, true}, expandes());
        keys(Canvas.KEY_POUND);
        // A new boolean[3] is all false, so every phrase must be folded.
        assertArrayEquals(new boolean[3], expandes());
    }

    @Test
    public void backGoesToPhrasesThenTopicsWhereItWas() throws Exception {
        // Opens topic index 2, then its phrase index 1, then LEFT returns to the phrase list.
        keys(FIRE, DOWN, DOWN, FIRE, DOWN, FIRE, LEFT);
        assertEquals(1, menuType());
        assertEquals(1, selected());
        keys(SOFT2);
        assertEquals(0, menuType());
        // Going back keeps the cursor on the topic that was opened.
        assertEquals(2, selected());
        assertArrayEquals(cData.menulabels, options());
    }

    @Test
    public void searchFindsPhrasesOfAllTopicsAndOpensOne() throws Exception {
        keys(DOWN, FIRE);
        // DOWN then FIRE on the main menu is Поиск, which opens the search form.
        search("билет");
        assertEquals(3, menuType());
        // The two results come from different topics.
        assertArrayEquals(new String[] {"Где купить билет на трамвай?", "Один билет до Брно, пожалуйста."}, options());
        keys(DOWN, FIRE);
        assertEquals(2, menuType());
        assertArrayEquals(new String[] {"Едну йизденку до Брна, просим.", "Один билет до Брно, пожалуйста."}, options());
    }

    @Test
    public void tooShortOrUnknownStringFindsNothing() throws Exception {
        keys(DOWN, FIRE);
        // A one-letter query returns an empty list.
        search("б");
        assertEquals(0, options().length);
        // LEFT leaves the empty results with the main-menu cursor still on Поиск, so FIRE reopens
        // the form.
        keys(LEFT, FIRE);
        // Not found although билет is, so the whole query must occur in a phrase.
        search("билеты");
        assertEquals(0, options().length);
    }

    @Test
    public void key1SearchesAndOkOpensTheFoundPhrase() throws Exception {
        // Key 1 on the main menu opens the search form directly.
        keys(Canvas.KEY_NUM1);
        search("Один");
        assertEquals(3, menuType());
        keys(FIRE);
        assertEquals(2, menuType());
        assertArrayEquals(new String[] {"еден", "Один"}, options());
    }

    @Test
    public void key2PaintsHelpAtOnce() throws Exception {
        // ждём, пока главное меню нарисуется и пройдёт перерисовка, запущенная при старте
        for (int i = 0; i < 250 && painted()[0] != 0xfffffff0; i++)
            Thread.sleep(20);
        Thread.sleep(300);
        keys(Canvas.KEY_NUM2);
        // Flushes pending repaints so the buffer holds what key 2 drew.
        menu.serviceRepaints();
        int[] shown = painted();
        menu.paint(Image.createImage(1, 1).getGraphics()); // текущий экран, нарисованный заново
        // Equal pixels mean key 2 had already drawn the help screen in full, not left the main
        // menu in the buffer.
        assertArrayEquals(shown, painted());
    }
}
