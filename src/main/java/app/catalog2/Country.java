package app.catalog2;

/**
 * A country of the catalog: its name, ISO code (for the flag) and the number of titles in it.
 */
public final class Country {
    public String name;
    public String isoCode;
    public int count;

    public Country() {
    }

    public Country(String name, String isoCode, int count) {
        this.name = name;
        this.isoCode = isoCode;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Country)) return false;
        Country other = (Country) o;
        return isoCode != null ? isoCode.equalsIgnoreCase(other.isoCode) : other.isoCode == null && name != null && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return isoCode != null ? isoCode.toLowerCase(java.util.Locale.ROOT).hashCode() : (name != null ? name.hashCode() : 0);
    }
}
