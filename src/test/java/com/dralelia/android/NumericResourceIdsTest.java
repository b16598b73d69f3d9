/*
 * Checks that number literals in the app sources match the resources they point at. It walks every
 * .java file under src/main/java and finds ten-digit literals beginning with 21. It keeps the ones
 * whose top byte is 0x7f and classifies each by the text just before it, using the USES patterns.
 * It then compares that class with the type the resources report for the id. A second pass reads
 * R$string.java and checks that each 0x7f08 field has a string resource of that exact name with
 * non-empty text. Both passes end on count checks, so a scan that finds nothing cannot pass.
 */
package com.dralelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every literal resource id in the sources (21xxxxxxxx, pinned in res/values/public.xml) names a
 * resource of the type its call site uses it as; every id of R$string.java names its string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumericResourceIdsTest {

    /** The text before a literal (whitespace collapsed) tells how the code uses it. */
    private static final String[][] USES = {
            {"loadAnimation\\([^;]*,$", "anim"},
            {"getStringArray(Res)?\\($", "array"},
            {"getColor(Res)?\\(([^;]*,)?$", "color"},
            {"getString(Res)?\\($|makeText\\([^;]*,$", "string"},
            {"(setBackgroundResource|setImageResource|getDrawable|fromResource)\\($|resId =$|new CityService\\([^;]*$", "drawable"},
            {"(inflate|showWithLayout|\\.show)\\($|return$", "layout"},
            {"(Builder|Dialog)\\([^;]*,$|setAnimationStyle\\($", "style"},
            {"(findViewById|[gs]etTag|check|\\.add)\\($|(findRequiredView|castView)\\([^;]*,$"
                    + "|(getId|getCheckedRadioButtonId)\\(\\) [!=]=$|case$", "id"},
    };

    @Test
    public void literalIdsNameResourcesOfTheTypeTheCodeUses() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                String src = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                // The \b boundaries stop a match inside a longer run of digits; for example,
                // 12131230720 yields nothing.
                Matcher m = Pattern.compile("\\b21[0-9]{8}\\b").matcher(src);
                while (m.find()) {
                    long value = Long.parseLong(m.group());
                    // For example, 2131230720 is 0x7f080000, so its top byte is 0x7f and it is
                    // kept. 2100000000 >> 24 is 125, so it is skipped.
                    if ((value >> 24) != 0x7f) continue;
                    // The window is up to 160 characters before the literal, with whitespace
                    // collapsed. A call split across lines therefore still ends in "getString("
                    // right before the literal, which the $-anchored patterns need.
                    String before = src.substring(Math.max(0, m.start() - 160), m.start()).replaceAll("\\s+", " ").trim();
                    String expected = null;
                    // The first row that matches decides the type, so earlier rows in USES take
                    // precedence over later ones.
                    for (String[] use : USES) {
                        if (Pattern.compile(use[0]).matcher(before).find()) { expected = use[1]; break; }
                    }
                    // `int i = <colour>; ... getColor(i)`
                    Matcher local = Pattern.compile("int (\\w+) =$").matcher(before);
                    // This fallback applies only when no row matched. A literal assigned to a
                    // local counts as a colour if getColor(thatName) appears anywhere after it in
                    // the same file.
                    if (expected == null && local.find() && src.indexOf("getColor(" + local.group(1) + ")", m.end()) > 0) expected = "color";
                    String actual;
                    // An id that resolves to nothing is recorded as "missing" instead of throwing,
                    // so every bad literal is listed in one failure.
                    try { actual = res.getResourceTypeName((int) value); } catch (Resources.NotFoundException e) { actual = "missing"; }
                    // A literal that no row classifies has expected null and is listed with "used
                    // as null".
                    if (!actual.equals(expected)) wrong.add(file.getFileName() + ": " + value + " is " + actual + ", used as " + expected);
                    checked++;
                }
            }
        }
        assertTrue(wrong.toString(), wrong.isEmpty());
        // If the walk found no files, for example because the test ran from another working
        // directory, checked stays 0 and the empty wrong list alone would pass.
        assertTrue(checked > 800);

        String rString = new String(Files.readAllBytes(Paths.get("src/main/java/com/draratra/happinesscar/R$string.java")), StandardCharsets.UTF_8);
        // Only fields written exactly as "int name = 0x7f08xxxx;" with lowercase hex are counted.
        Matcher f = Pattern.compile("int (\\w+) = 0x(7f08[0-9a-f]{4});").matcher(rString);
        int strings = 0;
        while (f.find()) {
            int id = Integer.parseUnsignedInt(f.group(2), 16);
            // The field name must equal the resource's entry name, so a renamed string or a moved
            // id fails here.
            assertEquals(f.group(1), res.getResourceEntryName(id));
            assertEquals("string", res.getResourceTypeName(id));
            assertTrue(f.group(1), !res.getString(id).isEmpty());
            strings++;
        }
        // This is the exact number of such fields; adding or removing one means changing this
        // count.
        assertEquals(585, strings);
    }
}
