package com.telmeren.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** Every resource that aapt packed has the id that the committed R.java gives it. */
public class ResourceIdTest {
    @Test
    public void packedResourcesKeepTheirRJavaIds() throws Exception {
        // The file path comes from the nova.aapt.rtxt property. Each line reads: type, resource
        // class, name, id.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("nova.aapt.rtxt")),
                StandardCharsets.UTF_8);
        // A missing or wrong file would otherwise pass with no lines checked.
        assertTrue(lines.size() > 100);
        for (String line : lines) {
            // "int layout layout_login 0x7f03000d"
            String[] parts = line.split(" ");
            // parts[1] names the nested R class and parts[2] its static field, hence getInt(null).
            int expected = Class.forName("com.telmeren.nova.R$" + parts[1]).getField(parts[2]).getInt(null);
            // The id is decoded as a long and cast, so an id at or above 0x80000000 still compares
            // as its int bits.
            assertEquals(line, expected, (int) Long.decode(parts[3]).longValue());
        }
    }
}
