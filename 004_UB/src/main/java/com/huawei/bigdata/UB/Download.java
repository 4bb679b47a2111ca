/*
 * Serves POST /download: the queryCode in the JSON body selects ./download/<queryCode>.zip, which
 * is streamed back as an attachment. Before streaming, the lock status that DatabasePool keeps for
 * that code is checked. A JSON error body from ErrorCode is returned instead when the body is
 * malformed, the status is above 1, or the status is 0 and the file is missing.
 */
package com.huawei.bigdata.UB;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

@Path("/download")
public class Download {
	private static final String FILE_FOLDER = "./download/";

	@POST
	@Produces({ MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_JSON })
	public Response downloadZip(String raw) throws Exception {

		DatabasePool dp = new DatabasePool();
		int hashcode;
		String fileName;
        try {
		  JSONObject jsonObject = new JSONObject(raw);
		  // The cast unboxes the stored value, so only an Integer passes. Any other stored type,
		  // such as a string, throws ClassCastException, and a missing key throws JSONException;
		  // both yield error 86.
		  hashcode = (int) jsonObject.get("queryCode");
		  fileName = hashcode + ".zip";
        }catch(JSONException | ClassCastException e) {
        	Logger.getLogger(App.class.getName()).log(Level.SEVERE, "JSONerror", e);
			e.printStackTrace();
			FirstCallDataOut f = new ErrorCode().returncode(86);
			return Response.status(Response.Status.BAD_REQUEST).entity(f).type(MediaType.APPLICATION_JSON).build();
        }
		final String fileFullName = FILE_FOLDER + fileName;
		
		// A status above 1 answers with error 84 without touching the file.
		if (dp.getSemaphoreLockStatus(hashcode) > 1) {
			FirstCallDataOut f = new ErrorCode().returncode(84);
			return Response.status(Response.Status.BAD_REQUEST).entity(f).type(MediaType.APPLICATION_JSON).build();
		}

		// Only a status of 0 checks that the file exists. A status of 1, or one below 0, goes
		// straight to streaming.
		if (dp.getSemaphoreLockStatus(hashcode) == 0) { // compress OK or no compress
			File file = new File(fileFullName);
			if (!file.exists()) {
				FirstCallDataOut f = new ErrorCode().returncode(83);
				return Response.status(Response.Status.BAD_REQUEST).entity(f).type(MediaType.APPLICATION_JSON).build();
			}
		}
		
		// The file is read only when the response body is written, and it is read entirely into
		// memory. A read failure then surfaces as an IOException.
		final StreamingOutput fileStream = new StreamingOutput() {

			@Override
			public void write(OutputStream output) throws IOException {
				try {
					System.out.println("==== fileFullName======" + fileFullName);
					java.nio.file.Path path = Paths.get(fileFullName);
					byte[] data = Files.readAllBytes(path);
					output.write(data);
					output.flush();
				}
				catch (Exception e) {
					e.printStackTrace();
					throw new IOException(e);
				}
			}
		};

		// For a queryCode of 12345, the header gives filename = 12345.zip.
		return Response.ok(fileStream, MediaType.APPLICATION_OCTET_STREAM)
				.header("content-disposition", "attachment; filename = " + fileName).build();
	}

}
