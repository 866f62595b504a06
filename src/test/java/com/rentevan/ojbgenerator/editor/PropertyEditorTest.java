/*
 * Tests the editor input and the rows of the multi-page editor without starting the workbench. The
 * input compares by value and hands out an adapter only for ImpartOJBGeneratorProperty.
 * getGenElements, reached by reflection, builds its rows from the file named in
 * GeneratorProperties.m_PropertieName.
 */
package com.rentevan.ojbgenerator.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import org.eclipse.ui.IEditorInput;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rentevan.ojbgenerator.GeneratorProperties;

/**
 * The parts of the property editor that run outside the workbench.
 */
public class PropertyEditorTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void inputHandsOutOnlyAdaptersOfTheAskedTypeAndFindsTheOpenEditor() {
        OJBPropertyEditorInput input = new OJBPropertyEditorInput();
        assertNull(input.getAdapter(IEditorInput.class));
        assertNotNull(input.getAdapter(ImpartOJBGeneratorProperty.class));
        // Two fresh inputs are equal and have equal hash codes, which is how an input matches an
        // editor that is already open.
        assertEquals(new OJBPropertyEditorInput(), input);
        assertEquals(new OJBPropertyEditorInput().hashCode(), input.hashCode());
    }

    @Test
    public void useSchemaForSelectRowShowsItsOwnSetting() throws Exception {
        GeneratorProperties prop = new GeneratorProperties();
        prop.setUseSchemaForSelect(true);
        prop.setCopyfuction(false);
        // This test sets the file name itself, since it does not extend GeneratorTestBase.
        GeneratorProperties.m_PropertieName = new File(home.getRoot(), "p.properties").getPath();
        try (FileWriter w = new FileWriter(GeneratorProperties.m_PropertieName)) {
            w.write(prop.toString());
        }
        Method rows = MultiPageEditor.class.getDeclaredMethod("getGenElements");
        rows.setAccessible(true);
        Vector elements = (Vector) rows.invoke(new MultiPageEditor());
        // Rows 7 and 8 are copyfuction and useSchemaForSelect. Giving them opposite values shows
        // that each row reads its own setting.
        MultiPageEditor.MyElement copy = (MultiPageEditor.MyElement) elements.get(7);
        MultiPageEditor.MyElement schema = (MultiPageEditor.MyElement) elements.get(8);
        assertEquals("copyfuction=false", copy.getLable() + "=" + copy.getValue());
        assertEquals("useSchemaForSelect=true", schema.getLable() + "=" + schema.getValue());
    }
}
