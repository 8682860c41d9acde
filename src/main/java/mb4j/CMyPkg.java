/*
 * Stores typed fields in a two-level map from namespace name to field key to CMyField, and
 * converts that map to and from a length-prefixed text form. setField validates and truncates
 * names and creates namespaces on demand; the typed add methods and unpack all store through it.
 * Getters look fields up and record FLD_NOT_FOUND in ErrCode when one is absent, and getErrMsg
 * turns the last recorded code into a message. File names live in a reserved namespace under
 * sequential keys F0, F1 and so on.
 */
package mb4j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CMyPkg
{
	public static final String MP_DFT_NSNAME        = "DEFAULT";
	public static final String MP_FILE_NSNAME       = "__FILES__";
	/**
	 * Names this long or longer are cut to one fewer character on store, and unpack rejects a name
	 * as soon as it reaches this many characters.
	 */
	public static final int    MP_SIZE_NSNAME       =  24;
	public static final int    MP_SIZE_FLDNAME      =  24;

        /**
         * Codes returned by setField and unpack and recorded in ErrCode; each value is also the
         * index of its message in ErrMsg, where 0 means success.
         */
        public static final int MEM_ERROR     =   1;
        public static final int PKG_TOO_LARGE =   2;
        public static final int TOO_MANY_NS   =   3;
        public static final int TOO_MANY_FIELD=   4;
        public static final int OUTBUF_TOO_SMALL= 5;
        public static final int INVALID_FLDNAME=  6;
        public static final int FLD_NOT_FOUND =   7;
        public static final int INVALID_NSNAME=   8;
        public static final int NS_NOT_FOUND  =   9;
        public static final int PKG_ERROR     =  10;
	
	private String[] ErrMsg = { "成功",  "系统内存不足", "数据包长度超出最大值(64K)", "命名空间数量超出最大值(256)",
                       		   "字段数量超出最大值(2048)", "传出数据缓冲长度不足", "字段名非法", "找不到字段名", "命名空间名非法",
                       		   "找不到命名空间", "数据类型不匹配" };

        /**
         * Reset to 0 only by the constructor, clear and a successful setField, so a failed lookup
         * stays visible through getErrMsg until one of those runs.
         */
        private int ErrCode;
	/**
	 * Raw inner maps hold CMyField values that readers cast back on lookup.
	 */
	private HashMap<String, HashMap> mns;
	


        /**
         * Pre-creates an empty DEFAULT namespace so default-namespace lookups find a map before
         * anything is stored.
         */
        public CMyPkg()
        {
                HashMap<String, CMyField> data = new HashMap<String, CMyField>();

        
                this.ErrCode = 0;
		this.mns = new HashMap<String, HashMap>();
		this.mns.put(MP_DFT_NSNAME, data);
        }

        public void clear()
        {
               // Removes DEFAULT as well; later setField calls recreate any namespace they need.
               this.mns.clear();
               this.ErrCode = 0;
        }

        /**
         * Rejects a key that is null or empty, that starts with anything but an underscore or a
         * cased letter, or that contains anything but underscores, digits and cased letters. For
         * example "a_1" passes, while "1a" and "a-b" return INVALID_FLDNAME with ErrCode and the
         * stored fields left unchanged.
         */
        public int setField(String key, char type, String val, int len, String ns)
        {
                if ( (key == null) || (key.equals("")) )
                {
                        return INVALID_FLDNAME;
		}
        	else if ( (key.charAt(0) == '_') || (Character.isLowerCase(key.charAt(0))) || (Character.isUpperCase(key.charAt(0))) )
                {
                      	// 首字必须为字母或下划线
			for (int i = 0; i < key.length(); i++)
                        {
                        	if ( (key.charAt(i) == '_') || (Character.isDigit(key.charAt(i))) || (Character.isLowerCase(key.charAt(i))) || (Character.isUpperCase(key.charAt(i))) )
				{
                        		continue;
	        		} 
				else
                        	{
                                	return INVALID_FLDNAME;
		        	}
			}
        	}
		else
		{
                      	return INVALID_FLDNAME;
        	}

                // An empty namespace means DEFAULT, which is also where unpack puts fields that
                // come before any namespace line.
                if ( (ns == null) || (ns.equals("")) )
		{
                       ns = MP_DFT_NSNAME;
		}

                // Truncation runs after validation: a 30-character name keeps its first 23
                // characters, so two long names sharing that prefix land on the same entry.
                if (ns.length() >= MP_SIZE_NSNAME)
		{
                      	ns = ns.substring(0, MP_SIZE_NSNAME-1);
		}

        	if (key.length() >= MP_SIZE_FLDNAME)
                {
                        key = key.substring(0, MP_SIZE_FLDNAME-1);
                }

                HashMap dmap = this.mns.get(ns);

                if (dmap == null)
                {
                        dmap = new HashMap();
                        this.mns.put(ns, dmap);
                }

		// A new field replaces any existing field with the same key in that namespace.
		CMyField d = new CMyField();
		d.setKey(key);
		d.setType(type);
		d.setValue(val, len);
		dmap.put(key, d);
		ErrCode = 0;
		return 0;
        }

        public int addShort(String key, short val)
        {
               // Stores the decimal text and its byte length, so (short)-12 becomes "-12" with
               // length 3.
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_SHORT, str, str.getBytes().length, MP_DFT_NSNAME);
        }

        public int addShort(String key, short val, String ns)
        {
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_SHORT, str, str.getBytes().length, ns);
        }

        public int addInt(String key, int val)
 	{
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_INT, str, str.getBytes().length, MP_DFT_NSNAME);
        }

        public int addInt(String key, int val, String ns)
        {
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_INT, str, str.getBytes().length, ns);
        }

        public int addLong(String key, long val)
        {
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_LONG,str, str.getBytes().length, MP_DFT_NSNAME);
        }

        public int addLong(String key, long val, String ns)
        {
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_LONG, str, str.getBytes().length, ns);
        }

        public int addDouble(String key, double val)
        {
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_DOUBLE, str, str.getBytes().length, MP_DFT_NSNAME);
        }

        public int addDouble(String key, double val, String ns)
        {
               String str = String.valueOf(val);
               return setField(key, CMyField.MP_T_DOUBLE, str, str.getBytes().length, ns);
        }

        public int addString(String key, String val)
        {
               return setField(key, CMyField.MP_T_STRING, val, val.getBytes().length, MP_DFT_NSNAME);
        }

        public int addString(String key, String val, String ns)
        {
               return setField(key, CMyField.MP_T_STRING, val, val.getBytes().length, ns);
        }

        /**
         * The next key is the current size of the file namespace, giving F0 for the first file and
         * F1 for the second; keys stay gap-free only while this method alone adds file entries.
         */
        public int addFileName(String file)
        {
               String fname;
               HashMap dmap = this.mns.get(MP_FILE_NSNAME);

               if (dmap == null)
               {
               		fname = "F" + String.valueOf(0);
	       }
               else
               {
                        fname = "F" + String.valueOf(dmap.size());
               }

               return setField(fname, CMyField.MP_T_STRING, file, file.getBytes().length, MP_FILE_NSNAME);
        }

        public boolean exist(String key, String ns)
        {
               CMyField d = getField(key, ns);

               if (d == null) 
               {
                        return false;
               }

               return true;
        }

        /**
         * The namespace is not defaulted here, so a null or empty ns finds nothing unless a
         * namespace by that name exists.
         */
        public CMyField getField(String key, String ns)
        {
               HashMap data = this.mns.get(ns);
               if (data == null)
               {
                        return null;
               }
               return (CMyField) data.get(key);
        }

        public String getString(String key)
        {
               return getString(key, MP_DFT_NSNAME);
        }

        /**
         * A missing field gives "" and sets FLD_NOT_FOUND, while a field stored with a null value
         * returns null.
         */
        public String getString(String key, String ns)
        {
              CMyField fld = getField(key, ns);

                if (fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return "";
                }

                return fld.getString();
        }

        /**
         * A missing field reads as 0, the same as a stored zero, so use exist when the two must be
         * told apart.
         */
        public short getShort(String key)
        {
                 CMyField fld = getField(key, MP_DFT_NSNAME);

                if(fld == null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0;
                }

                return fld.getShort();
        }

        public short getShort(String key, String ns)
        {
               CMyField fld = getField(key, ns);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0;
                }

                return fld.getShort();
        }

        public int getInt(String key)
        {
               CMyField fld = getField(key, MP_DFT_NSNAME);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0;
                }

                return fld.getInt();
        }
 
        public int getInt(String key, String ns)
        {
               CMyField fld = getField(key, ns);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0;
                }

                return fld.getInt();
	}

        public long getLong(String key)
        {
               CMyField fld = getField(key, MP_DFT_NSNAME);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0;
                }

                return fld.getLong();
        }

        public long getLong(String key, String ns)
        {
               CMyField fld = getField(key, ns);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0;
                }

                return fld.getLong();
        }

        public double getDouble(String key)
        {
               CMyField fld = getField(key, MP_DFT_NSNAME);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0.0;
                }

                return fld.getDouble();
        }

        public double getDouble(String key, String ns)
        {
               CMyField fld = getField(key, ns);

                if(fld==null)
                {
                        ErrCode = FLD_NOT_FOUND;
                        return 0.0;
                }

                return fld.getDouble();
       	}

	/**
	 * Negative positions return "" without touching ErrCode; any other position reads key "F"+pos
	 * from the file namespace.
	 */
	public String getFileName(int pos)
        {
               String key;

               if (pos < 0)
               {
                        return "";
               }

               key = "F" + String.valueOf(pos);

               return getString(key, MP_FILE_NSNAME);
        }

        /**
         * Walks keys F0 up to F(size-1) instead of iterating the map, so names come back in the
         * order addFileName stored them.
         */
        public Vector getFiles()
        {
               Vector files = new Vector();
               HashMap dmap = this.mns.get(MP_FILE_NSNAME);

               if (dmap == null)
               {
                 	return files;
	       }

               for(int i=0; i<dmap.size(); i++)
               {
                       	String key = "F" + String.valueOf(i);
                       	CMyField tField = (CMyField) dmap.get(key);
                       	files.add(tField.getString());
               }

               return files;
        }
 
        /**
         * Namespaces and fields print in HashMap order, and MASK fields show asterisks instead of
         * their value.
         */
        public void print()
        {
                CMyField fld;
                Iterator iter1,iter2;

                iter1 = this.mns.keySet().iterator();
                while ( iter1.hasNext() )
                {
                        String ns= (String) iter1.next();
		        HashMap dmap = mns.get(ns);
                        if (dmap == null)
			{
                          	continue;
		        }

                        System.out.printf("%s::\n", ns);

                        iter2 = dmap.values().iterator();
                        while ( iter2.hasNext() )
                        {
                           	fld = (CMyField) iter2.next();
                                System.out.printf("\t%s|%c|%d|", fld.getKey(), fld.getType(), fld.getLength());
                                if (fld.getType() == CMyField.MP_T_MASK)
				{
					System.out.printf("******\n");
				}
				else
				{
					System.out.printf("%s\n", fld.getString());
				}
			}
                }
	}

	public String pack()
        {
                String result = "";
                CMyField fld;
                Iterator iter1,iter2;

                iter1 = this.mns.keySet().iterator();
                while ( iter1.hasNext() )
                {
                    	String ns = (String) iter1.next();

                        HashMap dmap = this.mns.get(ns);

                        if (dmap == null)
                        {
                                continue;
                        }

                        result += "::" + ns + "\n";
                        iter2 = dmap.values().iterator();
                        while ( iter2.hasNext() )
                        {
                                fld = (CMyField) iter2.next();
                                // The len written is the stored length, and unpack reads exactly
                                // that many value bytes, so it must match the value's byte count
                                // for the text to parse back.
                                result += fld.getKey() + "|" + String.valueOf(fld.getType()) + "|" + String.valueOf(fld.getLength()) + "|" + fld.getString() + "\n";
                        }

      		}

                // prefix with the total length (including these six digits)
                result = String.format("%06d", result.getBytes().length + 6) + result;
                return result;
	}

        /**
         * Merges the parsed fields into this package without clearing it first. Text shorter than
         * eight characters returns 0 with nothing read, a prefix larger than the text's byte count
         * gives PKG_ERROR, and a non-numeric prefix throws NumberFormatException. Fields stored
         * before an error remain stored.
         */
        public int unpack(String text)
        {
                int idx, i, buflen;
                byte[] buf = text.getBytes();
                String  str = "";
                String  ns = "";
                String  key = "";
                char type;

                if (text.length() < 8)
		{
                        return 0;
		}

                str = text.substring(0, 6);
                buflen = Integer.parseInt(str);

                if (buflen > buf.length)
                {
                        ErrCode = PKG_ERROR;
                        return PKG_ERROR;
                }

               	// Scanning starts after the six-digit prefix and stops at the declared length, so
               	// any bytes past it are ignored.
               	idx = 6;

                while (idx < buflen)
                {
                        // A "::" starts a namespace line whose name runs up to the newline; a name
                        // reaching MP_SIZE_NSNAME characters gives PKG_ERROR.
                        if ( (buf[idx] == ':') && (idx < (buflen-1)) && (buf[idx+1] == ':') )
                        {
                                // switch name space
                                i = 0;
                                idx += 2;
                                ns = "";	
                                while( (idx<buflen) && (buf[idx] != '\n') )
                                {
                                	ns += (char) buf[idx++];
                                        i++;
                                        if (i>=MP_SIZE_NSNAME)
					{
						ErrCode=PKG_ERROR;
						return PKG_ERROR;
					}
				}
                                // Steps past the newline that ends the namespace name.
                                idx++;

				if (idx < buflen)
				{
                                	continue;
				}
			}
                        else
			{
				// must be a field
                                key = "";	
                                i = 0;
                                // The key runs up to the first '|' and is capped like the
                                // namespace name.
                                while( (idx < buflen) && (buf[idx] != '|') )
                                {
                                	key += (char) buf[idx++];
                                        i++;
                                        if (i>=MP_SIZE_FLDNAME)
                                        {
                                                ErrCode=PKG_ERROR;
                                                return PKG_ERROR;
                                        }
				}
                                idx++;

				if (idx < buflen)
				{
                                	// Takes one byte as the type code and steps over it and the
                                	// following separator without checking that separator.
                                	type = (char) buf[idx];
                                	idx += 2;
				}
                        	else
				{
					break;
				}

				if (idx < buflen)
				{
                                	str = "";
                                	// Length digits run to the next '|'; a non-digit gives
                                	// PKG_ERROR, and an empty run throws NumberFormatException
                                	// from parseInt.
                                	while( (idx < buflen) && (buf[idx] != '|') )
                                	{
                                        	if (Character.isDigit((char)buf[idx]))
                                        	{
                                                	str += (char) buf[idx++];
                                        	}
                                        	else
						{
							ErrCode = PKG_ERROR;
							return PKG_ERROR;
						}
                                	}
                                        
					int fld_len = Integer.parseInt(str);

                                	idx++;

                                	// The value must fit inside the declared length. With the
                                	// example above, the key starts at offset 16, the value byte
                                	// sits at 22, and idx then moves to 24, past the newline.
                                	if ( (fld_len < 0) || (idx > buflen) || (fld_len > (buflen - idx)) )
					{
						ErrCode = PKG_ERROR;
                                		return PKG_ERROR;
					}

                                	// Decodes exactly fld_len bytes, so a value may itself contain
                                	// '|' or newlines.
                                	str = new String(buf, idx, fld_len);

                                	idx += fld_len+1;

					// Keys here are already capped below 24 characters, so setField only
					// re-validates them; its code is returned as is, without ErrCode being set.
					int ret = setField(key, type, str, fld_len, ns);
					if (ret != 0)
					{
                                        	return ret;
                                	}
				}
                                else
                                {
                                        break;
                                }
                        }
		}

                return 0;
        }

	/**
	 * Returns one two-element array, namespace then key, per field in HashMap order, and also
	 * prints each namespace name to standard output while doing so.
	 */
	public Collection getFieldList()
        {
                CMyField fld;
                Iterator iter1,iter2;
		Collection co_return = new ArrayList();

                iter1 = this.mns.keySet().iterator();
                while ( iter1.hasNext() )
                {
                       	String ns = (String) iter1.next();

 		        HashMap dmap = mns.get(ns);
                        if (dmap == null)
                        {
                              continue;
			}

                        System.out.printf("/%s::\n", ns);
			
			iter2 = dmap.values().iterator();
			while ( iter2.hasNext() )
                        {
				fld = (CMyField) iter2.next();
				String[] key = new String[2];
				key[0] = ns;
				key[1] = fld.getKey();
				co_return.add(key);
			}
		}

                return co_return;
        }

	/**
	 * Reports the most recently recorded code, which need not come from the latest call.
	 */
	public String getErrMsg()
	{
		return ErrMsg[ErrCode];
	}
}
