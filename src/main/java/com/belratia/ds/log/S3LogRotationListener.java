/*
 * Uploads each log file the server rotates to an Amazon S3 bucket and counts the uploads.
 * defineConfigArguments declares the bucket, key prefix, credential and region arguments, and
 * applyConfiguration reads them to build the S3 client, bucket name and key prefix.
 * initializeLogFileRotationListener runs applyConfiguration once at startup, and that must happen
 * before doPostRotationProcessing uses the client. A companion monitor provider is registered
 * during configuration, reads the upload count, and is deregistered when the listener is
 * finalized.
 */
package com.belratia.ds.log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.auth.EC2ContainerCredentialsProviderWrapper;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.PropertiesFileCredentialsProvider;
import com.amazonaws.auth.SystemPropertiesCredentialsProvider;
import com.amazonaws.auth.profile.ProfileCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.belratia.arno.args.FileArg;
import com.belratia.arno.args.StringArg;
import com.unboundid.directory.sdk.common.api.LogFileRotationListener;
import com.unboundid.directory.sdk.common.config.LogFileRotationListenerConfig;
import com.unboundid.directory.sdk.common.types.RegisteredMonitorProvider;
import com.unboundid.directory.sdk.common.types.ServerContext;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.util.args.ArgumentException;
import com.unboundid.util.args.ArgumentParser;
import com.unboundid.util.args.FileArgument;
import com.unboundid.util.args.StringArgument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class S3LogRotationListener extends LogFileRotationListener {

    public static final String ARG_NAME_BUCKET = "bucket-name";
    public static final String ARG_NAME_PATH = "bucket-path";
    public static final String ARG_NAME_ACCESS_KEY = "access-key";
    public static final String ARG_NAME_SECRET_KEY = "secret-key";
    public static final String ARG_NAME_REGION = "region";
    public static final String ARG_NAME_SESSION = "session-token";
    public static final String ARG_NAME_PROPERTIES = "properties-file";

    /**
     * Built in applyConfiguration and used by doPostRotationProcessing; null until configuration
     * has been applied.
     */
    AmazonS3 s3Client;
    private String bucket;
    private String path;

    /**
     * Package-visible so the monitor provider can report it; it counts only uploads whose
     * putObject call returned without throwing.
     */
    AtomicInteger rotatedFileCount = new AtomicInteger(0);

    /**
     * Package-visible because the monitor provider derives its instance name from this config's
     * object name.
     */
    LogFileRotationListenerConfig  config;
    private S3LogRotationListenerMonitorProvider monitorProvider;
    private RegisteredMonitorProvider registeredMonitorProvider;

    private ServerContext serverContext;


    @Override
    public String getExtensionName() {
      return "S3LogRotationListener";
    }

    @Override
    public String[] getExtensionDescription() {
      return new String[]
      { "This extension copies logs to an S3 bucket upon rotation by the server according to the configuration log rotation policy" };
    }

    @Override
    public void defineConfigArguments(ArgumentParser parser)
            throws ArgumentException {
        parser.addArgument(StringArg.getRequiredSingle(ARG_NAME_BUCKET,
                "The name of the S3 bucket to upload files upon log rotation"));
        

        parser.addArgument(StringArg.getOptionalSingle(ARG_NAME_PATH,
                "The path in the bucket where the file must be placed"));

        StringArgument accessArg = StringArg.getOptionalSingle(ARG_NAME_ACCESS_KEY,
                "The access key to authenticate to the bucket");
        parser.addArgument(accessArg);
        
        StringArgument secretArg = StringArg.getOptionalSingle(ARG_NAME_SECRET_KEY,
                "The secret key to authenticate to the bucket");
        parser.addArgument(secretArg);
        // A secret key is accepted only together with an access key, though an access key alone
        // passes parsing.
        parser.addDependentArgumentSet(secretArg, accessArg);  // the secret key requires the access key
       
        StringArgument sessionArg = StringArg.getOptionalSingle(ARG_NAME_SESSION,
                "The session token to authenticate to the bucket");
        parser.addArgument(sessionArg);
        parser.addDependentArgumentSet(sessionArg, accessArg);  // the session token requires the access key

        FileArgument propertiesArg = FileArg.getOptionalSingleFileThatExists(ARG_NAME_PROPERTIES,
                "The properties file to use to authenticate to the bucket");
        parser.addArgument(propertiesArg);
        // This keeps static keys and a properties file from both being supplied.
        parser.addExclusiveArgumentSet(propertiesArg, accessArg); // access-key and properties must be mutually exclusive

        parser.addArgument(StringArg.getOptionalSingle(ARG_NAME_REGION,
          "The region the target S3 bucket is in"));
        

    }

    @Override
    public ResultCode applyConfiguration(LogFileRotationListenerConfig config, ArgumentParser parser,
                                         List<String> adminActionsRequired, List<String> messages) {
        this.config = config;
        serverContext = config.getServerContext();

        monitorProvider = new S3LogRotationListenerMonitorProvider(this);
        // On reconfiguration the previously registered provider is removed first, so only one
        // monitor entry exists per listener; on the first call this is null.
        if (registeredMonitorProvider != null) {
            serverContext.deregisterMonitorProvider(registeredMonitorProvider);
        }
        registeredMonitorProvider = serverContext.registerMonitorProvider(monitorProvider, config);

        bucket = parser.getStringArgument(ARG_NAME_BUCKET).getValue();
        // The prefix is normalized to end with a slash, so "logs" becomes "logs/" and a file
        // "access.1" is stored under "logs/access.1"; an empty value stays empty, and an absent
        // one becomes "" so keys are the bare file name.
        String _path =  parser.getStringArgument(ARG_NAME_PATH).getValue();
        if (_path != null) {
          if (!_path.isEmpty() && (!_path.endsWith("/"))) {
            _path = _path.concat("/");
          }
          path = _path;
          
        }
        else {
          path = "";
        }
        
        String accessKey = parser.getStringArgument(ARG_NAME_ACCESS_KEY).getValue();
        String secretKey = parser.getStringArgument(ARG_NAME_SECRET_KEY).getValue();
        String sessionToken = parser.getStringArgument(ARG_NAME_SESSION).getValue();
        File awsProperties = parser.getFileArgument(ARG_NAME_PROPERTIES).getValue();
        String region = parser.getStringArgument(ARG_NAME_REGION).getValue();
        // Without a region the SDK default region is used; a name that the Regions enum does not
        // recognize makes fromName throw.
        Regions s3Region = (region == null) ? Regions.DEFAULT_REGION : Regions.fromName(region);


        List<AWSCredentialsProvider> credentialsProviders = new ArrayList<>();
        // Static credentials are added only when both access and secret keys are present, with the
        // session token choosing session credentials, and they go first so they take precedence
        // over every other source.
        if (accessKey != null) {
          if (secretKey != null) {
            AWSCredentials s3Credentials = null;
            if (sessionToken != null) {
                s3Credentials = new BasicSessionCredentials(accessKey, secretKey, sessionToken);
            }
            else { 
                s3Credentials = new BasicAWSCredentials(accessKey, secretKey);
            }

            if (s3Credentials != null) {
              credentialsProviders.add(new AWSStaticCredentialsProvider(s3Credentials));
            }
          }
        }

        
        // process the rest of the provider options
        if (awsProperties != null) {
            credentialsProviders.add(new PropertiesFileCredentialsProvider(awsProperties.getPath()));
        }
        
        // These fallbacks are always appended after any explicit credentials, in the order
        // environment variables, JVM system properties, the shared profile file, then container or
        // instance credentials.
        credentialsProviders.add(new EnvironmentVariableCredentialsProvider());
        credentialsProviders.add(new SystemPropertiesCredentialsProvider());
        credentialsProviders.add(new ProfileCredentialsProvider());
        credentialsProviders.add(new EC2ContainerCredentialsProviderWrapper());

        
        // The chain tries each provider in list order and uses the first one that returns
        // credentials.
        AWSCredentialsProviderChain cpChain = new AWSCredentialsProviderChain(credentialsProviders);

        this.s3Client = AmazonS3ClientBuilder.standard()
          .withRegion(s3Region)
          .withCredentials(cpChain)
        .build();
        
        return ResultCode.SUCCESS;
    }
  
    /**
     * Applies the initial configuration and prints any resulting messages
     * if it does not succeed.
     *
     * {@inheritDoc}
     */
    @Override()
    public void initializeLogFileRotationListener(
         final ServerContext serverContext,
         final LogFileRotationListenerConfig config,
         final ArgumentParser parser)
         throws LDAPException
    {
      // The superclass is initialized before configuration is applied, so any setup it performs
      // precedes building the client.
      super.initializeLogFileRotationListener(serverContext, config, parser);

      final List<String> adminActionMessages = new ArrayList<>(3);
      final List<String> messages = new ArrayList<>(3);
      final ResultCode initializeResultCode =
      applyConfiguration(config, parser, adminActionMessages,
      messages);

      // Collected messages are printed to standard output only when configuration does not report
      // success.
      if (! ResultCode.SUCCESS.equals(initializeResultCode))
      {
        adminActionMessages.forEach( s -> System.out.println(s));
        messages.forEach( s -> System.out.println(s));
      }
    }

    /**
     * Removes the monitor entry registered by applyConfiguration, if one was registered.
     */
    public void finalizeLogFileRotationListener() {
        if (registeredMonitorProvider != null) {
            serverContext.deregisterMonitorProvider(registeredMonitorProvider);
        }

    }



    public void doPostRotationProcessing(File file) throws LDAPException {
        // The object key is the normalized prefix followed by the rotated file's name, so a later
        // rotation with the same file name overwrites the earlier object.
        s3Client.putObject(bucket, path + file.getName(), file);
        // Incremented only after the upload call returns, so a failed upload that throws leaves
        // the count unchanged.
        rotatedFileCount.incrementAndGet();
    }
}
