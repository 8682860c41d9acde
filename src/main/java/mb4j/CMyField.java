/*
 * Holds one named value as text together with a one-character type code and a stored length, and
 * the numeric getters parse that text on demand, choosing how by the type code. The type codes are
 * the characters that packed data carries. Len is kept beside Value rather than recomputed, so a
 * caller of setValue(String, int) decides what length is reported.
 */
package mb4j;

public class CMyField
{
        public static final char MP_T_SHORT        =  'H';
        public static final char MP_T_USHORT       =  'T';
        public static final char MP_T_INT          =  'I';
        public static final char MP_T_UINT         =  'N';
        public static final char MP_T_LONG         =  'L';
        public static final char MP_T_ULONG        =  'U';
        public static final char MP_T_FLOAT        =  'F';
        public static final char MP_T_DOUBLE       =  'D';
        public static final char MP_T_STRING       =  'S';
        public static final char MP_T_BCD          =  'B';
        public static final char MP_T_BIN          =  'X';
        public static final char MP_T_ENC_STR      =  'E';
        public static final char MP_T_MASK         =  'M';

	private String Key;
        private String Value;
        private int Len;
        private char Type;

        public CMyField()
        {
             this.Key = null;
             this.Value = null;
             this.Len = 0;
             this.Type = 0;
        }

        public CMyField(String key)
        {
             this.Value = null;
             this.Len = 0;
             this.Type = 0;
             this.Key = key;
        }

        /**
         * Stores len unchecked, so getLength may differ from the value's real byte count.
         */
        public void setValue(String value, int len)
        {
               this.Value = value;
               this.Len = len;
        }

        public void setValue(String value)
        {
               this.Value = value;
	       // Counts bytes in the platform default charset, so a non-ASCII value can report more
	       // bytes than characters; a null value throws NullPointerException here.
	       this.Len = value.getBytes().length;
        }

	public String getString()
        {
		return Value;
	}

	/**
	 * For mask and string codes any parse failure gives 0.0, but numeric codes let
	 * Double.parseDouble throw, so a non-numeric or null Value under a numeric code surfaces as an
	 * exception. BCD, encoded-string and binary codes always give 0.0, and so does an unset code
	 * of 0.
	 */
	public double getDouble()
        {
               switch(Type)
               {
                      case MP_T_BCD:
                      case MP_T_ENC_STR:
                      case MP_T_BIN:
                             return 0.0;

                      case MP_T_MASK:
                      case MP_T_STRING:

                             try
                             {
                                   return Double.parseDouble(Value);
                             }
                             catch (Exception ex)
                             {
                             	return 0.0;
                             }

                      case MP_T_SHORT:
                      case MP_T_USHORT:
                      case MP_T_INT:
                      case MP_T_UINT:
                      case MP_T_LONG:
                      case MP_T_ULONG:
                      case MP_T_FLOAT:
                      case MP_T_DOUBLE:

                             return Double.parseDouble(Value);

                      default:
                             return 0.0;
               }
        }

	/**
	 * Narrows the double through int to short, truncating toward zero: "3.9" gives 3, and "70000"
	 * wraps to 4464.
	 */
	public short getShort()
        {
		return (short)getDouble();
	}

	public int getInt()
        {
		return (int)getDouble();
	}

	public long getLong()
        {
		return (long) getDouble();
	}

        public void setKey(String key)
        {
               Key = key;
        }

	public String getKey()
        {
		return Key;
	}


        public void setType(char type)
        {
               Type = type;
        }

	public char getType()
        {
		return Type;
	}

	public int getLength()
        {
		return Len;
	}
}
