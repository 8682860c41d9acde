/*
 * Client side of a CORBA request exchange. connect locates a named server object through a naming
 * service at a fixed host and port, and call then sends files and a packed CMyPkg request to it
 * and unpacks the reply. Files move through openFile, writeFile or readFile, and closeFile on the
 * same server reference, using a local directory chosen from environment variables. Connected
 * records whether the current reference is usable: connect skips work when it is set for the same
 * name, and an exception during a transfer clears it so the next connect rebuilds the ORB.
 */
package mb4j;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

public class COrbCli
{
	/**
	 * Size of each file chunk buffer and of the reply buffer handed to the server.
	 */
	public static final int MP_MAX_DATA_SIZE = 65536;

	private String  name_host;
        private int     name_port;

	private ORB     Orb;
	private MetaOrb Server;
	private MetaCb  CBSvnt;
	private String  SvrName;
	/**
	 * 1 after a successful resolve, otherwise 0.
	 */
	private int     Connected;

        public COrbCli(String nmhost, int nmport)
        {
        	this.SvrName = "";
                this.Connected = 0;
                this.name_host = nmhost;
                this.name_port = nmport;
        }

        /**
         * Expects connect to have run, because Orb is used without a null check; afterwards
         * connect rebuilds everything, even for the same name.
         */
        public void disconnect()
        {
        	if (this.Server != null)
        	{
        		this.Server._release();
	        }

                if (this.CBSvnt != null)
        	{
                   this.CBSvnt._release();
        	}

                this.Orb.destroy();
                this.Orb = null;
                this.Connected = 0;
        }

	/**
	 * Order matters: files go up first, then SvcName (namespace PDU) and Timeout (DEFAULT) are
	 * written into the caller's InPkg. After the server replies, the same files are fetched back,
	 * replacing local copies, and the reply is unpacked into OutPkg. A failed upload or download
	 * ends the call with its code.
	 */
	public int call(String SvcName, CMyPkg InPkg, CMyPkg OutPkg, long nsec)
        {
               try
               {
                        // The reply is read from this holder's value after doOperation returns.
                        byte[] DownBuf = new byte[MP_MAX_DATA_SIZE];

                        bytesHolder DownBlock = new bytesHolder(DownBuf);

                        Vector files = InPkg.getFiles();
                        for(int i=0; i<files.size(); i++)
                        {
                                int ret = sendFile( (String) files.elementAt(i));
                                if (ret != 0)
                                {
                                        return ret;
                                }
                        }

                        // These writes change the caller's InPkg; a repeated call replaces the
                        // same two keys instead of adding new ones.
                        InPkg.addString("SvcName", SvcName, "PDU");
                        InPkg.addLong("Timeout", nsec);

                        byte[] UpBuf = InPkg.pack().getBytes();

                        int ret = this.Server.doOperation(UpBuf, DownBlock, this.CBSvnt);
                        if (ret != 0)
                        {
                                return ret;
                        }

                        for(int i=0; i<files.size(); i++)
                        {
                                ret = recvFile( (String) files.elementAt(i));
                                if (ret != 0)
                                {
                                        return ret;
                                }
                        }

                        String s = new String(DownBlock.value);
                        // unpack reads only as many bytes as the reply's six-digit prefix
                        // declares, so trailing bytes in the holder are ignored. Its result is not
                        // checked, so reply errors show only in OutPkg's ErrCode.
                        OutPkg.unpack(s);
                }
                catch(Exception ex)
                {
			ex.printStackTrace();
                        // Clearing Connected forces the next connect to rebuild the ORB and
                        // resolve the server again.
                        this.Connected = 0;
                        return 2010008;
                }

                return 0;
	}

	public int connect(String ServerName)
	{
               // The existing reference is reused only when the name matches and the last attempt
               // succeeded.
               if( (this.SvrName.equals(ServerName)) && (this.Connected == 1) )
               {
                        return 0;
               }

               this.SvrName = ServerName;
               this.Connected = 0;

               if (this.Orb != null)
               {
                        this.Orb.destroy();
               }

               try
               {
                        // Builds a corbaloc URL of the form
                        // corbaloc:iiop:1.2@host:port/NameService from the constructor's host and
                        // port.
                        String[] args = { "-ORBInitRef", "NameService=corbaloc:iiop:1.2@" + this.name_host + ":" +  this.name_port + "/NameService" };
                        this.Orb = ORB.init(args, null);

			org.omg.CORBA.Object namingContextObj = Orb.resolve_initial_references("NameService");
                        NamingContext namingContext = NamingContextHelper.narrow(namingContextObj);

			// The server is bound under two components: a fixed MyObj/ObjType context, then
			// ServerName with kind ObjName.
			NameComponent path[] = { new NameComponent("MyObj", "ObjType"), new NameComponent(ServerName, "ObjName") };

			org.omg.CORBA.Object Obj = namingContext.resolve(path);
                        this.Server = MetaOrbHelper.narrow(Obj);

                        this.Connected = 1;
                        return 0;
               }
               
               catch (Exception ex)
               {
			ex.printStackTrace();
                        return 2010011;
               }
	}

 	public int sendFile(String FileName)
        {
               String path;
               FileInputStream file = null;

               try
               {
                        byte buf[] = new byte[MP_MAX_DATA_SIZE];

                        // FILEDIR is prepended with no separator, so it must end with one; when it
                        // is unset the file comes from $HOME/tmp.
                        path = System.getenv("FILEDIR");

                        if (path == null)
                        {
                                path = System.getenv("HOME") + "/tmp/" + FileName;
                        }
                        else
                        {
                            	path = path + FileName;
                        }

                        // The local file is opened first, so a missing file fails before any
                        // remote handle is created.
                        file = new FileInputStream(path);

                        int fd = Server.openFile(FileName, 1);
	     		// Handles below 3 count as failure.
	     		if (fd < 3)
	     		{
              			return 2020003;
	     		}

                        int len;
                        while ((len = file.read(buf)) != -1)
                        {
                                // A short read is copied into an exact-length array so the server
                                // receives only the bytes read; a full read sends the buffer
                                // itself.
                                if (len < MP_MAX_DATA_SIZE)
                                {
                                        byte w_buf[] = new byte[len];
                                        System.arraycopy(buf, 0, w_buf, 0, len);
                                        Server.writeFile(fd, w_buf);
                                }
                                else
                                {
                                        Server.writeFile(fd, buf);
                                }
		        }

                        Server.closeFile(fd);
          		return 0;
        	}
        	catch (Exception ex)
        	{
			ex.printStackTrace();
                	Connected = 0;
                	return 2020003;
        	}
        	finally
        	{
        		try
        		{
        			if (file != null)
        			{
        				file.close();
        			}
        		}
        		catch (Exception ex)
        		{
        		}
        	}
	}

	public int recvFile(String FileName)
	{
               String path;
               FileOutputStream file = null;
               
               try
               {
                        byte buf[] = new byte[MP_MAX_DATA_SIZE];

			path = System.getenv("FILEDIR");

                        if (path == null)
                        {
                        	path = System.getenv("HOME") + "/tmp/" + FileName;
                        }
                        else
                        {
                        	path = path + FileName;
                        }

                        // The local file is created or truncated before the remote open, so a
                        // failed open still leaves it empty.
                        file = new FileOutputStream(path);
		
                        int fd = Server.openFile(FileName, 0);
                        if (fd < 3)
                        {
                        	return 2010003;
                        }

		        bytesHolder block = new bytesHolder(buf);

                        // Loops until readFile returns 0, each time writing the whole array left
                        // in the holder, so each chunk's length is that array's length.
                        while(Server.readFile(fd, block) != 0)
                        {
                                file.write(block.value);
		        }
			
			Server.closeFile(fd);
                        file.close();

                        return 0;
        	}
        	catch (Exception ex)
        	{
			ex.printStackTrace();
                	Connected=0;
                	return 2010003;
        	}
        	finally
        	{
        		try
        		{
        			if (file != null)
        			{
        				file.close();
        			}
        		}
        		catch (Exception ex)
        		{
        		}
        	}
	}
}
