/*
 * Stand-in for zendesk.support.guide.HelpCenterActivity of the Zendesk support SDK, which no
 * registry serves. Opens as a plain screen titled "Help Center" that names the article
 * categories it was opened for.
 */
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import zendesk.support.SupportScreenActivity;

public class HelpCenterActivity extends SupportScreenActivity {
    private static final String EXTRA_CATEGORY_IDS = "zendesk.support.guide.CATEGORY_IDS";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected String screenTitle() {
        return "Help Center";
    }

    @Override
    protected String screenDetails() {
        long[] categoryIds = getIntent().getLongArrayExtra(EXTRA_CATEGORY_IDS);
        return categoryIds == null || categoryIds.length == 0 ? "" : "Article categories: " + Arrays.toString(categoryIds);
    }

    public static class Builder {
        private long[] categoryIds = new long[0];

        public Builder withArticlesForCategoryIds(long... categoryIds) {
            this.categoryIds = categoryIds;
            return this;
        }

        public Intent intent(Context context) {
            return new Intent(context, HelpCenterActivity.class).putExtra(EXTRA_CATEGORY_IDS, categoryIds);
        }
    }
}
