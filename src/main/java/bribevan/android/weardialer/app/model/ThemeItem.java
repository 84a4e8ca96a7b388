/*
 * Mutable holder for one theme: an id and a name set in the constructor, plus int values for
 * accent, background, text, avatar and ripple roles that read as 0 until their setters run.
 */
package bribevan.android.weardialer.app.model;

public class ThemeItem {

  private String name;
  private int id;
  /**
   * None of these ints is checked or converted; each getter returns exactly what its setter
   * stored, or 0 if it was never set.
   */
  private int accent;
  private int bg;
  private int textSecondary;
  private int avatar;
  private int avatarSecondary;
  private int textPrimary;
  private int bgDark;
  private int ripple;

  /**
   * Only id and name are taken here; every style value is filled in afterwards through its setter.
   */
  public ThemeItem(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getAccent() {
    return accent;
  }

  public void setAccent(int accent) {
    this.accent = accent;
  }

  public int getBg() {
    return bg;
  }

  public void setBg(int bg) {
    this.bg = bg;
  }

  public int getTextSecondary() {
    return textSecondary;
  }

  public void setTextSecondary(int textSecondary) {
    this.textSecondary = textSecondary;
  }

  public int getAvatar() {
    return avatar;
  }

  public void setAvatar(int avatar) {
    this.avatar = avatar;
  }

  public int getAvatarSecondary() {
    return avatarSecondary;
  }

  public void setAvatarSecondary(int avatarSecondary) {
    this.avatarSecondary = avatarSecondary;
  }

  public int getTextPrimary() {
    return textPrimary;
  }

  public void setTextPrimary(int textPrimary) {
    this.textPrimary = textPrimary;
  }

  public int getBgDark() {
    return bgDark;
  }

  public void setBgDark(int bgDark) {
    this.bgDark = bgDark;
  }

  public int getRipple() {
    return ripple;
  }

  public void setRipple(int ripple) {
    this.ripple = ripple;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
