/*
 * Holds one save: a '#'-separated property string, mission and dead-state byte arrays, and a date.
 * One constructor gathers the string from the live world and bag, and the other rebuilds an object
 * from the pieces readRms reads. Both split the string into objStr for the typed getters, and
 * getBytes serialises the save in the layout readRms expects.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGWorld;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class SaveObj
{
  /**
   * Fields of allPro split on '#': 0 map id, 1 and 2 position, 3 map name, 4 role name, 5 level, 6
   * money, 7 power, 8 to 15 skill levels, 16 arms, 17 items, 18 hp, 19 exp, 20 other properties,
   * 21 missions.
   */
  private String[] objStr;
  public String allPro;
  public String currentDate;
  public byte[] allMission;
  public byte[] deadState;

  public String getArms()
  {
    return this.objStr[16];
  }

  public String getOtherPro() {
    return this.objStr[20];
  }

  public String getAllMission() {
    return this.objStr[21];
  }

  public String getItems() {
    return this.objStr[17];
  }

  public String getRoleName() {
    return this.objStr[4];
  }

  public String getMapName() {
    return this.objStr[3];
  }

  /**
   * Numeric getters parse on every call and throw NumberFormatException when the field is not a
   * number.
   */
  public int getPower() {
    return Integer.parseInt(this.objStr[7]);
  }

  public int getHp() {
    return Integer.parseInt(this.objStr[18]);
  }

  public int getExp() {
    return Integer.parseInt(this.objStr[19]);
  }

  /**
   * id runs 0 to 7, mapping to fields 8 to 15.
   */
  public int getSkill(int id) {
    return Integer.parseInt(this.objStr[(id + 8)]);
  }

  public int getLv() {
    return Integer.parseInt(this.objStr[5]);
  }

  public int getMoney() {
    return Integer.parseInt(this.objStr[6]);
  }

  public float getY() {
    return Float.parseFloat(this.objStr[2]);
  }

  public int getMapId() {
    return Integer.parseInt(this.objStr[0]);
  }

  public float getX() {
    return Float.parseFloat(this.objStr[1]);
  }

  /**
   * The byte sections come from the static MGCanvas arrays at call time, not from this object's
   * allMission and deadState. The counts 250 and 150 must match readRms. Returns null if writing
   * fails.
   */
  public byte[] getBytes()
  {
    byte[] b = null;
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeUTF(this.allPro);

      for (int i = 0; i < 250; i++) {
        dos.writeByte(MGCanvas.allMission[i]);
      }
      for (int i = 0; i < 150; i++) {
        dos.writeByte(MGCanvas.deadState[i]);
      }
      dos.writeUTF(this.currentDate);

      b = baos.toByteArray();
      baos.close();
      dos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }

  /**
   * Arms are encoded as id-lv-exp-equip entries each ending in '@', items as ids each ending in
   * '@'; each list fills one '#' field.
   */
  public SaveObj(dsWorld world) {
    Vector ofType = dsWorld.bags.getItemByType(0);
    String armStr = "";
    for (int i = 0; i < ofType.size(); i++) {
      GameItems item = (GameItems)ofType.elementAt(i);
      armStr = armStr + item.getId() + "-" + item.getLv() + "-" + item.getExp() + "-" + item.getIsEquit() + "@";
    }

    ofType = dsWorld.bags.getItemByType(1);
    String itemStr = "";
    for (int i = 0; i < ofType.size(); i++) {
      GameItems item = (GameItems)ofType.elementAt(i);
      itemStr = itemStr + item.getId() + "@";
    }
    this.allPro = "";
    dsSprite mainRole = (dsSprite)dsWorld.ps;
    // Field order here defines the indices the getters read; power is truncated to int.
    this.allPro += world.mapID + "#" + dsWorld.ps.X + "#" + dsWorld.ps.Y + "#" + world.mapName + "#" + dsWorld.ps.name + "#" + mainRole.getProperty().getLv() + "#" + mainRole.getProperty().getMoney() + "#" + (int)mainRole.getProperty().getPower() + "#" + mainRole.sp.skillLv[0] + "#" + mainRole.sp.skillLv[1] + "#" + mainRole.sp.skillLv[2] + "#" + mainRole.sp.skillLv[3] + "#" + mainRole.sp.skillLv[4] + "#" + mainRole.sp.skillLv[5] + "#" + mainRole.sp.skillLv[6] + "#" + mainRole.sp.skillLv[7] + "#" + armStr + "#" + itemStr + "#" + mainRole.getProperty().getHp() + "#" + mainRole.getProperty().getExp() + "#" + mainRole.otherPro + "#" + dsWorld.getAllMissionToString() + "#";

    this.objStr = MGWorld.split(this.allPro, "#");
    this.currentDate = MGWorld.getCurrentDate();
  }

  /**
   * currentDate is left unset; readRms assigns it after construction.
   */
  public SaveObj(String allPro, byte[] allMission, byte[] deadState)
  {
    this.objStr = MGWorld.split(allPro, "#");
    this.allMission = allMission;
    this.deadState = deadState;
    this.allPro = allPro;
  }
}
