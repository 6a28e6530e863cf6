/*
 * Builds and sends email through JavaMail. buildMessage creates a session from the given host and
 * auth flag, with an authenticator that supplies the username and password. It then fills a
 * MimeMessage with the sender, one recipient, the subject and a one-part multipart body. The
 * attach methods add parts to that same multipart, so they must run after buildMessage and before
 * sending. Each send method chains these steps and hands the message to SendMailTask, which sends
 * it on a background thread and reports to the listener.
 */
package app.plugin.loader;

import app.StringDecoder;

import android.os.AsyncTask;

import com.nx.assist.lua.IOnMailResult;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {
    public static MailSender getInstance(){
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first used; getInstance always returns this one object.
         */
        public static MailSender instance = new MailSender();

        public static MailSender getInstance() {
            return instance;
        }

    }

    public MailSender() {
    }

    public static final String PROPERTY_HOST_KEY =  StringDecoder.decode( new byte[] { } , "");
    public static final String PROPERTY_AUTH_KEY =  StringDecoder.decode( new byte[] { } , "");
    public final MimeMessage buildMessage(final String username, final String password, String recipient,String host,boolean auth,String subject,String body) {

        // System properties act only as defaults, so looking up the two keys set below returns the
        // given host and auth value.
        Properties props = new Properties(System.getProperties());

        props.put(PROPERTY_HOST_KEY, host);

        // The flag is stored as the text "true" or "false", since Properties values are read as
        // strings.
        props.put(PROPERTY_AUTH_KEY, String.valueOf(auth));
        // A new session is built per message, so each message carries its own host, auth flag and
        // credentials.
        final Session session = Session.getInstance(props,
                new Authenticator() {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(username, password);
                    }
                });
        MimeMessage message = new MimeMessage(session);

        try {

            // Set From: 头部头字段

            message.setFrom(new InternetAddress(username));


            // Only one TO address is set. A malformed address throws AddressException, a
            // MessagingException, which the catch below prints.
            InternetAddress[] to = {new InternetAddress(recipient) };
            message.setRecipients(Message.RecipientType.TO, to);


            message.setSubject(subject);
            Multipart multipart = new MimeMultipart();

            MimeBodyPart htmlBody = new MimeBodyPart();
            htmlBody.setContent(body,  StringDecoder.decode( new byte[] { } , ""));
            multipart.addBodyPart(htmlBody);

            message.setContent(multipart);

            message.setSentDate(new Date());
        } catch (MessagingException mex) {
            // The message is returned even when a step above failed, so it may lack a sender,
            // subject or body.
            mex.printStackTrace();
        }

        return message;

    }

    /**
     * Relies on getContent returning the multipart set in buildMessage; other content would fail
     * the cast. A missing file makes attachFile throw IOException, which is printed, and no part
     * is added.
     */
    public final void attachFile( MimeMessage message,String filePath) {


        try {
            //得到邮件的内容
            Multipart mp = (Multipart) message.getContent();
            MimeBodyPart part = new MimeBodyPart();
            part.attachFile(filePath);
            mp.addBodyPart(part);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }
    public final void attachFiles(MimeMessage message, List<String> filePaths) {

        try {
            //得到邮件的内容
            Multipart mp = (Multipart) message.getContent();

            // An IOException on one path ends the loop, keeping the attachments already added and
            // skipping the rest.
            for (String filePath:filePaths) {
                MimeBodyPart part = new MimeBodyPart();
                part.attachFile(filePath);
                mp.addBodyPart(part);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }

    public void sendMail(
            final String username, final String password,final String recipient,String host,boolean auth,String subject,String content,IOnMailResult result)
    {
        MimeMessage message = buildMessage(username, password, recipient, host, auth, subject, content);

        // execute hands the send to AsyncTask's background executor, so this method returns before
        // the mail is sent.
        new SendMailTask(message,result).execute();

    }

    public void sendMailWithAttachments(
            final String username, final String password,final String recipient,String host,boolean auth,String subject,String content,List<String> filePaths,IOnMailResult result)
    {
        MimeMessage message = buildMessage(username, password, recipient, host, auth, subject, content);
        attachFiles(message,filePaths);
        new SendMailTask(message,result).execute();

    }

    public void sendMailWithAttachment(
            final String username, final String password,final String recipient,String host,boolean auth,String subject,String content,String filePath,IOnMailResult result)
    {
        MimeMessage message = buildMessage(username, password, recipient, host, auth, subject, content);
        attachFile(message,filePath);
        new SendMailTask(message,result).execute();

    }

    /**
     * An inner class, so each task keeps a reference to the MailSender that created it.
     */
    public class SendMailTask extends AsyncTask<Void, Void, Boolean> {


        public MimeMessage message;
        public IOnMailResult listener = null;

        public SendMailTask(MimeMessage msg,IOnMailResult result) {
            super();
            message  = msg;
            listener = result;
        }

        @Override
        public Boolean doInBackground(Void... params) {

            try {
                // Transport.send connects using the message's session settings. onSuccess and
                // onFailed run on the background thread, not the main thread.
                Transport.send(message);
                if (listener != null)
                    listener.onSuccess();
                return true;
            } catch (MessagingException e) {
                e.printStackTrace();

                    if (listener != null)
                        listener.onFailed(e.toString());

            }
            // Reached only after a MessagingException, so false marks a failed send.
            return false;
        }
    }
}
