/*
 * Holds the icon resource, texts and date for a share card as one value, with field-by-field
 * equality, hashing and a readable string form.
 */
package unnamed;

import java.time.LocalDate;

public final class ShareCardContent {
    public final int iconRes;
    public final String title;
    public final String primaryText;
    public final String secondaryText;
    public final String dateText;
    public final String recurrenceText;
    public final LocalDate date;

    public ShareCardContent(int iconRes, String title, String primaryText, String secondaryText, String dateText, String recurrenceText, LocalDate date) {
        // getClass throws NullPointerException on null, so title and date must be non-null;
        // secondaryText and recurrenceText may be null and are compared and hashed null-safely.
        title.getClass();
        date.getClass();
        this.iconRes = iconRes;
        this.title = title;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.dateText = dateText;
        this.recurrenceText = recurrenceText;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShareCardContent)) return false;
        ShareCardContent that = (ShareCardContent) o;
        if (iconRes != that.iconRes) return false;
        if (!CountdownSupportKt.equalsNullable(title, that.title)) return false;
        if (!primaryText.equals(that.primaryText)) return false;
        if (!CountdownSupportKt.equalsNullable(secondaryText, that.secondaryText)) return false;
        if (!dateText.equals(that.dateText)) return false;
        if (!CountdownSupportKt.equalsNullable(recurrenceText, that.recurrenceText)) return false;
        if (!CountdownSupportKt.equalsNullable(date, that.date)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in declaration order as result*31 + hash, with null optional texts
        // counting as 0; for example iconRes 5 starts at 5, and the next step is 5*31 plus the
        // title's hash.
        int result = Integer.hashCode(iconRes);
        result = result * 31 + title.hashCode();
        result = result * 31 + primaryText.hashCode();
        result = result * 31 + (secondaryText == null ? 0 : secondaryText.hashCode());
        result = result * 31 + dateText.hashCode();
        result = result * 31 + (recurrenceText != null ? recurrenceText.hashCode() : 0);
        result = result * 31 + date.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists every field by name in declaration order, and null texts print as null.
        return "ShareCardContent(iconRes=" + iconRes + ", title=" + title + ", primaryText=" + primaryText + ", secondaryText=" + secondaryText + ", dateText=" + dateText + ", recurrenceText=" + recurrenceText + ", date=" + date + ")";
    }
}
