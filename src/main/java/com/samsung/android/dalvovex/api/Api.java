/*
 * Declares empty marker interfaces that name intents, service requests and service events for file
 * transfer, grouped into nested interfaces for sender events, sender service requests and receiver
 * events. They carry no methods, so only type identity and the extends links matter.
 */
package com.samsung.android.dalvovex.api;

public interface Api {

    public interface CancelTransferIntent {

    }

    public interface CancelReceivingIntent {

    }

    public interface SendFilesIntent {

    }

    public interface CustomMessageIntent {

    }

    public interface CustomFilesIntent {

    }

    public interface TransferControlIntent {

    }

    public interface SuspendTransferIntent {

    }

    public interface ResumeTransferIntent {

    }

    public interface RequestPermissionIntent {

    }

    /**
     * The Prepare, Start and Resume receiving-service intents extend this type, so code testing
     * for it treats them alike; SuspendReceivingServiceIntent does not extend it.
     */
    public interface ReceivingServiceIntent {

    }

    public interface PrepareReceivingServiceIntent extends ReceivingServiceIntent {

    }

    public interface StartReceivingServiceIntent extends ReceivingServiceIntent {

    }

    public interface SuspendReceivingServiceIntent {

    }

    public interface ResumeReceivingServiceIntent extends ReceivingServiceIntent {

    }

    public interface SenderServiceEvents {

        public interface InitializeTransferStatus {

        }

        public interface UpdateTransferStatus {

        }

        public interface UpdateTranscodingStatus {

        }

        public interface CustomMessage {

        }

        public interface ConnectionProperties {

        }

    }

    public interface SenderService {

        public interface ReRegisterListenerRequest {

        }

        public interface DeRegisterListenerRequest {

        }

    }

    public interface ReceiverServiceEvents {

        public interface UpdateReceivingStatus {

        }

        public interface UpdateReceivedFileUri {

        }

        public interface UpdatePreviewStatus {

        }

        public interface UpdatePrivatePreviewStatus {

        }

        public interface UpdateCustomFilesStatus {

        }

        /**
         * Shares its simple name with the sender's UpdateTranscodingStatus, as CustomMessage and
         * ConnectionProperties do; refer to them through their outer interface to keep them apart.
         */
        public interface UpdateTranscodingStatus {

        }

        public interface CustomMessage {

        }

        public interface ConnectionProperties {

        }

    }

}
