/*
 * Checks the editor's content blocks. Text that is only whitespace gives none. A picture inserted
 * at the cursor splits the text and keeps its uploaded key, and a feed is added at the end.
 * Deleting the picture joins the text around it again.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.EditData;
import com.cydelix.sk2.ui.item.model.ItemFeed;
import com.cydelix.sk2.view.widget.xrichtext.RichTextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the question, answer and topic editors rest on: blank text is no content; pictures and videos go where the cursor is. */
@RunWith(RobolectricTestRunner.class)
public class RichTextEditorTest extends UiTestBase {

    /**
     * The editor is set as a built activity's content, so it sits in a window as on the real
     * screens.
     */
    private static RichTextEditor editor() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RichTextEditor editor = new RichTextEditor(host);
        host.setContentView(editor);
        return editor;
    }

    @Test
    public void blankTextIsNoContent() {
        RichTextEditor editor = editor();
        editor.editText.setText("   \n ");
        // Spaces and a newline alone yield no block at all, not an empty text block.
        assertTrue(editor.buildEditData().isEmpty());
    }

    @Test
    public void pictureGoesAtTheCursorAndKeepsItsUploadedKey() {
        RichTextEditor editor = editor();
        editor.lastFocusEdit.setText("before after");
        // Position 6 is right after "before", so the insert splits the text into "before" and "
        // after".
        editor.lastFocusEdit.setSelection(6);
        String photo = photo("pic.png");
        editor.insertImage(photo);
        // Replacing the local path with the uploaded key makes the picture block carry the key, as
        // the assertion shows.
        editor.updateImagePath(photo, "salons/1/abc.png");
        ItemFeed feed = new ItemFeed();
        feed.setId(3);
        feed.setTitle("ACL reconstruction");
        // The feed goes at the end, after the trailing text, giving four blocks: text, picture
        // (type 1), text, feed (type 2).
        editor.appendFeed(feed);

        List<EditData> blocks = editor.buildEditData();
        assertEquals(4, blocks.size());
        assertEquals("before", blocks.get(0).getData());
        assertEquals(1, blocks.get(1).getType());
        assertEquals("salons/1/abc.png", blocks.get(1).getData());
        assertEquals(" after", blocks.get(2).getData());
        assertEquals(2, blocks.get(3).getType());
        assertEquals(3, blocks.get(3).getFeed().getId());

        // deleting the picture joins the text around it again
        ((android.view.ViewGroup) editor.getChildAt(0)).getChildAt(1).findViewById(R.id.rich_editor_delete).performClick();
        blocks = editor.buildEditData();
        assertEquals("before after", blocks.get(0).getData());
        assertEquals(2, blocks.size());
        assertTrue(editor.lastFocusEdit instanceof EditText);
    }
}
