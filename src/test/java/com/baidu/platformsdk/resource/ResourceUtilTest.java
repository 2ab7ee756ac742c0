/*
 * Scans every .java file under src/main/java for resource lookups written with a literal name,
 * resolves each name through ResourceUtil.getIdentifier, and fails with a list of all names that
 * give 0. Two patterns cover the two call styles: one where the type is passed as a string, one
 * where the type follows from the method name.
 */
package com.baidu.platformsdk.resource;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code finds its layouts, views, strings, colours and styles by name at run time; a name
 * that does not resolve gives id 0 and the screen fails when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {
    /**
     * Matches ResourceUtil.getX(ctx, "name", "type") and the same call on ResourceLoader; group 1
     * is the name, group 2 the type. Calls whose name or type is not a literal are not matched.
     */
    private static final Pattern LOOKUP = Pattern.compile(
            "Resource(?:Util|Loader)\\.get\\w*\\(\\s*[^,;]+,\\s*\"(\\w+)\"\\s*,\\s*\"(\\w+)\"\\s*\\)");
    private static final Pattern BY_KIND = Pattern.compile(
            "ResourceUtils\\.get(String|Color|Id|LayoutId|StringId|StyleId)\\(\\s*[^,;]+,\\s*\"(\\w+)\"");

    @Test
    public void everyResourceTheCodeLooksUpByNameExists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> missing = new TreeSet<>();
        for (File file : Files.walk(new File("src/main/java").toPath()).map(p -> p.toFile())
                .filter(f -> f.getName().endsWith(".java")).toArray(File[]::new)) {
            String code = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher lookup = LOOKUP.matcher(code);
            while (lookup.find()) {
                check(context, lookup.group(1), lookup.group(2), file, missing);
            }
            Matcher byKind = BY_KIND.matcher(code);
            while (byKind.find()) {
                // The type comes from the method name: LayoutId becomes layout, StringId string,
                // Color color, and Id becomes empty, which the next line turns into id.
                String kind = byKind.group(1).replace("Id", "").toLowerCase();
                check(context, byKind.group(2), kind.isEmpty() ? "id" : kind, file, missing);
            }
        }
        assertEquals("[]", missing.toString());
    }

    private static void check(Context context, String name, String type, File file, Set<String> missing) {
        if (ResourceUtil.getIdentifier(context, name, type) == 0) {
            missing.add(type + "/" + name + " (" + file.getName() + ")");
        }
    }
}
