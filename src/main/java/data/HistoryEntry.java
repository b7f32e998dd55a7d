package data;

/** @description
 * One identified call of the history: the number, who called and when
 */
public class HistoryEntry{
  private final String number;
  private final String name;
  private final String address;
  private final String date;

  public HistoryEntry(String number, String name, String address, String date){
    this.number = number;
    this.name = name;
    this.address = address;
    this.date = date;
  }

  public String getNumber(){
    return number;
  }

  public String getName(){
    return name;
  }

  public String getAddress(){
    return address;
  }

  public String getDate(){
    return date;
  }
}
