package com.gartabex.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.Host;
import com.gartabex.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.StandIn;

/** The GIF search screen: trending GIFs, then a search, from the GIF server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FindGifsActivityTest {

    private BackendServer backend;
    private FindGifsActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        activity = (FindGifsActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), FindGifsActivity.class));
        grid = activity.findViewById(R.id.find_gifs_recyclerView);
        waitForItems(5);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void search(String words) {
        EditText input = activity.findViewById(R.id.find_gifs_search_editText);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void waitForItems(int count) throws InterruptedException {
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != count; i++) {
            Host.runFor(50);
        }
        Host.runFor(100);
    }

    @Test
    public void showsTrendingThenTheGifsFound() throws Exception {
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(5, grid.getChildCount());

        search("cat");
        waitForItems(2);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());

        search("happy dance");
        waitForItems(1);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aSearchTheServerCannotAnswerKeepsTheGifsShown() throws Exception {
        backend.stop();
        search("cat");
        Host.runFor(1500);
        assertEquals(5, grid.getAdapter().getItemCount());
    }
}
