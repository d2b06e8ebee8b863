/*
 * Stand-in for rubikstudio.library.model.LuckyItem of the LuckyWheel library (in the app's own
 * extended form, with the prize fields the spin-a-wheel screen keeps on each slice), which no
 * registry serves. A plain model: the wheel draws text and color at a size taken from density.
 */
package rubikstudio.library.model;

public class LuckyItem {
    private String text;
    private String value;
    private String type;
    private int weight;
    private String id;
    private double density;
    private String itemid;
    private String promocode;
    private String promocode_type;
    private String discount_percentage;
    private int color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The screen's vertical dots per inch, used to size the slice text. */
    public double getDensity() {
        return density;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public String getPromocode_type() {
        return promocode_type;
    }

    public void setPromocode_type(String promocode_type) {
        this.promocode_type = promocode_type;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
