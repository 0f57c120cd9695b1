/*
 * Holds an ordered list of name/value string pairs for building request parameters. It supports
 * lookup by name, URL encoding, import from JSON or a delimited string, and output as a query
 * string, path segments or a sorted map. add keeps insertion order and never checks for
 * duplicates, while setValue and put overwrite the first pair whose name matches. findNV is the
 * linear lookup that the name-based methods share.
 */
package com.solnelio.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NameValueList extends ArrayList<NameValue> {
    private static final long serialVersionUID = -6631846409206270206L;

  public void add(String name, String value) {
        add(new NameValue(name, value));
    }

  public void remove(String name) {
        // When nothing matches, findNV returns null and ArrayList.remove(null) removes an element
        // only if the list holds a null one.
        super.remove(findNV(name));
    }

  public void addEncrypt(String name, String value){
      try {
          add(name, null);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }


  public void addUrlEncode(String name, String value) {
      try {
          // Uses form encoding in UTF-8, so a space becomes "+". If encoding fails, the pair is
          // not added.
          value = URLEncoder.encode(value, "utf-8");
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          return;
      }
        add(new NameValue(name, value));
  }

  /**
   * Encodes in place, so calling it twice encodes twice: "a b" becomes "a+b" and then "a%2Bb".
   * Pairs with a null name or value are left unchanged.
   */
  public void encodeAllValues(){
      try {
          for (NameValue item : this) {
              if (item.value != null && item.name != null) {
                  item.value = URLEncoder.encode(item.value, "utf-8");
              }
          }
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      }
  }


  public void add(String name, int value) {
        add(name, String.valueOf(value));
    }

  public void setValue(String name, String value) {
        NameValue item = findNV(name);
        if (item == null) {
            add(name, value);
        } else {
            item.value = value;
        }
    }

  public void putRunEvent(String ... params){

    }

  public void setValue(String name, long value) {
        setValue(name, String.valueOf(value));
    }


  public void addByJsonStr(String jsonStr){
      JSONObject json;
      try {
          json = new JSONObject(jsonStr);
          addByJson(json);
      } catch (JSONException e) {
          e.printStackTrace();
      }
  }

  /**
   * Keys are appended with add and are never merged with existing pairs. A value that getString
   * rejects is skipped after its stack trace is printed.
   */
  public void addByJson(JSONObject json){
      Iterator<String> keysIt = json.keys();
      while(keysIt.hasNext()){
          String key = keysIt.next();
          try {
              add(key, json.getString(key));
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }
  }

  public String getValue(String name) {
        NameValue nv = findNV(name);
        if (nv != null) {
            return nv.value;
        } else {
            return null;
        }
    }

  public void put(String name, String value) {
        NameValue item = findNV(name);
        if (item != null) {
            item.value = value;
        } else {
            add(name, value);
        }
    }

  /**
   * Returns the first pair whose name equals the argument, comparing with item.name.equals.
   */
  NameValue findNV(String name) {
        for (NameValue item : this) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

  /**
   * Produces path segments; for example, pairs a=1 and b=2 give "/a/1/b/2", and a null value is
   * written as "null".
   */
  public String toGetBodyK() {
        if (size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (NameValue item : this) {
            sb.append("/");
            sb.append(item.name);
            sb.append("/");
            sb.append(item.value);
        }
        return sb.toString();
    }

  public String toUrlGetParams() {
        return toString();
    }

  @Override
    public String toString() {
        if (size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (NameValue nv : this) {
            sb.append(nv.name);
            sb.append("=");
            sb.append(nv.value);
            sb.append("&");
        }
        // Drops the trailing "&", so a=1, b=2 gives "a=1&b=2". Values are written exactly as
        // stored.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

  // name1=value1&name2=value2
    public void fromStr(String str, String pairSeparator, String valueSeparator) {
        // split treats pairSeparator as a regex, so "|" or "." need escaping. For example, "a=1&b"
        // split with "&" and "=" gives (a,1) and (b,null).
        String[] list = str.split(pairSeparator);
        for (String obj : list) {
            int pos = obj.indexOf(valueSeparator);
            if (pos < 0)
                add(obj, null);
            else
                add(obj.substring(0, pos), obj.substring(pos + valueSeparator.length()));
        }
    }

  public Map<String, String> toMap() {
        // A TreeMap sorts the pairs by name, so a later duplicate name overwrites an earlier one.
        // A null name makes put throw.
        Map<String, String> map = new TreeMap<String, String>();
        for (NameValue nv : this) {
            map.put(nv.name, nv.value);
        }
        return map;
    }
}
