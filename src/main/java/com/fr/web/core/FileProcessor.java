/*
 * Serves a remote file tree under a root directory over HTTP: one entry point reads the "op"
 * parameter and sends the request to a handler that streams a file out, lists a directory as XML,
 * or writes the request body into a file. Each handler builds its target by appending the "path"
 * parameter directly to rootPath, so rootPath must end in a separator or path must begin with one.
 * Every handler first checks the target with isUnderRoot and returns with no output when that
 * check fails.
 */
package com.fr.web.core;

import com.fr.base.core.BaseXMLUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileProcessor {
    //防止外部实例化
    private FileProcessor(){
    }

    public static void dealWithRequest( HttpServletRequest request, HttpServletResponse response,
                                        String rootPath ) throws IOException, ServletException{
        // An op that is missing or matches none of the three values falls through every branch, so
        // the request gets no body from here.
        String fr_file_op = request.getParameter( "op" );
        System.err.println("op=" + fr_file_op );
        if( "fr_file_open".equals( fr_file_op ) ){
            openFile( request, response, rootPath );
        } else if( "fr_file_list".equals( fr_file_op ) ){
            listDirectory( request, response, rootPath );
        } else if( "fr_file_save".equals( fr_file_op ) ){
            saveFile( request, response, rootPath );
        }
    }

    private static void openFile( HttpServletRequest request, HttpServletResponse response,
                                  String rootPath ) throws IOException{
        response.setContentType( "text/plain" );
        String templatePath = request.getParameter( "path" );
        File cttTemplateFile = new File( rootPath + templatePath );
        if( !isUnderRoot( rootPath, cttTemplateFile ) ){
            return;
        }
        // The file's bytes go out unchanged; the text/plain content type is set whatever the file
        // holds.
        Utils.copyBinaryTo( cttTemplateFile, response.getOutputStream() );
    }

    private static void listDirectory( HttpServletRequest request, HttpServletResponse response,
                                String rootPath ) throws IOException{
        response.setContentType( "text/plain" );
        File directory = new File( rootPath + request.getParameter( "path" ) );
        if( !isUnderRoot( rootPath, directory ) ){
            return;
        }
        // the entries of the directory, as the designer's remote file tree reads them
        PrintWriter writer = WebUtils.createPrintWriter( response, "UTF-8" );
        writer.println( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
        writer.println( "<FileList>" );
        // listFiles returns null when the path is not a readable directory, and the loop's null
        // test then yields an empty FileList element.
        File[] files = directory.listFiles();
        for( int i = 0; files != null && i < files.length; i++ ){
            writer.println( "<File name=\"" + BaseXMLUtils.xmlAttrEncode( files[i].getName() )
                    + "\" isDirectory=\"" + files[i].isDirectory() + "\"/>" );
        }
        writer.println( "</FileList>" );
        writer.flush();
        writer.close();
    }

    private static void saveFile( HttpServletRequest request, HttpServletResponse response,
                                String rootPath ) throws IOException{
        try{
            String templatePath = request.getParameter( "path" );
            System.err.println( "path=" + templatePath );

            File cttTemplateFile = new File( rootPath + templatePath );
            System.err.println( "tmplateFile=" + cttTemplateFile );
            if( !isUnderRoot( rootPath, cttTemplateFile ) ){
                return;
            }

            // The whole request body replaces the file's contents; a missing parent directory or
            // an unwritable path throws, and the catch below answers with status 500.
            Utils.copyBinaryTo( request.getInputStream(), new FileOutputStream( cttTemplateFile ) );
        } catch( Exception e ){
            e.printStackTrace();
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
        }
    }

    //只允许访问根目录下的文件
    private static boolean isUnderRoot( String rootPath, File file ) throws IOException{
        // Both sides are canonicalized so that "..", "." and symbolic links are resolved before
        // comparing; for example root "/data/rep" with path "/../etc" becomes "/data/etc", which
        // fails the test.
        String rootCanonical = new File( rootPath + "" ).getCanonicalPath();
        String fileCanonical = file.getCanonicalPath();
        if( fileCanonical.equals( rootCanonical ) ){
            return true;
        }
        // The trailing separator stops a sibling that shares the prefix from passing: with root
        // "/data/rep", "/data/report/x" does not start with "/data/rep/".
        String rootPrefix = rootCanonical.endsWith( File.separator )
                ? rootCanonical : rootCanonical + File.separator;
        return fileCanonical.startsWith( rootPrefix );
    }
}
